package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** A button shown as its icon image only. */
public class ImageButtonComponent extends ButtonComponent
{
	public ImageButtonComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	@Override
	public void setText(String text)
	{
		mContentValue = text;
	}
}
