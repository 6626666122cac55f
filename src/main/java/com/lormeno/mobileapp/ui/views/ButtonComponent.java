package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;

/** A tappable text button; its label comes from the config's display text or label. */
public class ButtonComponent extends TextComponent
{
	public ButtonComponent(Context context, String dataType)
	{
		super(context, dataType);
	}

	public ButtonComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	public ButtonComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ButtonComponent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void initializeComponent()
	{
		super.initializeComponent();
		setClickable(true);
	}

	@Override
	protected void setTextGravity()
	{
		mTextView.setGravity(Gravity.CENTER);
	}

	@Override
	protected void updateComponentData(Object data)
	{
		if (data instanceof ConfigJsonBaseData) {
			if (mTextView == null)
				initializeComponent();
			ConfigJsonBaseData base = (ConfigJsonBaseData) data;
			if (!TextUtils.isEmpty(base.mIconDefaultAndroid))
				setupImage(base.mIconDefaultAndroid);
			setText(getTextFromConfig(base));
		} else {
			super.updateComponentData(data);
		}
	}

	/** The display text, else the label, else "". */
	public String getTextFromConfig(ConfigJsonBaseData data)
	{
		if (data == null)
			return "";
		if (!TextUtils.isEmpty(data.mDisplayText))
			return data.mDisplayText;
		return data.mLabel == null ? "" : data.mLabel;
	}
}
