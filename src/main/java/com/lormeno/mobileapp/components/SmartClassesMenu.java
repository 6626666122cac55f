package com.lormeno.mobileapp.components;

import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;

/**
 * The classes menu bar (classification buttons) a module puts over its content layout.
 */
public class SmartClassesMenu
{
	/** Removes the classes menu bar of the previous module from the content layout. */
	public static void clearLayout(SmartModuleActivity smartActivity)
	{
		if (smartActivity == null)
			return;
		View bar = smartActivity.findViewById(R.id.classes_menu);
		if (bar != null && bar.getParent() instanceof ViewGroup)
			((ViewGroup) bar.getParent()).removeView(bar);
	}
}
