package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** A button whose value is an outside link (web page, audio, video, another device). */
public class ExternalButtonComponent extends ButtonComponent
{
	public ExternalButtonComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	/** The link the button opens. */
	public String getUrl()
	{
		return mContentValue;
	}
}
