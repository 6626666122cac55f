package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** An item of a page's navigation list: a button named by its data type. */
public class NavigationComponent extends ButtonComponent
{
	public NavigationComponent(Context context, String dataType)
	{
		super(context, dataType);
	}
}
