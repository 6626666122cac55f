package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

/** A tab of the action bar: icon and title; the selected tab is shown toggled (bold). */
public class TabComponent extends ToggleComponent
{
	public TabComponent(Context context, String dataType)
	{
		super(context, dataType);
	}

	@Override
	protected void updateComponentData(Object data)
	{
		if (data instanceof String) {
			mImageBackgroundUrl = (String) data;
			setupImage(mImageBackgroundUrl);
		} else {
			super.updateComponentData(data);
		}
	}

	/** Shows the tab's title, in the action bar's text colour. */
	@Override
	public void setText(String text)
	{
		if (mTextView == null) {
			mTextColor = Color.parseColor(AppConfigDataPrefs.getInstance(mContext).getAppConfigDataFromPrefs().applicationConfigData.appTheme.navBarColorText);
			initializeComponent();
		}
		super.setText(text);
	}

	@Override
	public void setToggled(boolean toggled)
	{
		mToggled = toggled;
		if (mTextView == null)
			initializeComponent();
		mTextView.setTypeface(Typeface.DEFAULT, toggled ? Typeface.BOLD : Typeface.NORMAL);
	}
}
