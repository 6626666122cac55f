package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** Text of a date, time or date-time value, shown in the config's format (see translateDataFormat). */
public class DateTimeTextView extends TextComponent
{
	public DateTimeTextView(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}
}
