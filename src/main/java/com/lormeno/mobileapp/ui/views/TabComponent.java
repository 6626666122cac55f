package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.Typeface;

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

	@Override
	public void setToggled(boolean toggled)
	{
		mToggled = toggled;
		if (mTextView == null)
			initializeComponent();
		mTextView.setTypeface(Typeface.DEFAULT, toggled ? Typeface.BOLD : Typeface.NORMAL);
	}
}
