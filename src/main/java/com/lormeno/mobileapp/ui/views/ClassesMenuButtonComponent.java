package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** The button that opens a module's classes (category) menu. */
public class ClassesMenuButtonComponent extends ImageButtonComponent
{
	public ClassesMenuButtonComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}
}
