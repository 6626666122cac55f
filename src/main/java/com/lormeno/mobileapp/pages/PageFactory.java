package com.lormeno.mobileapp.pages;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;

/** The page screen for an app page entry ("RESTPage" and "RESTInputPage" are page fragments). */
public abstract class PageFactory
{
	public static Page getPage(ConfigRESTAppPage appPage, boolean fromTabOrFlyout)
	{
		return PageFragment.newInstance(appPage, fromTabOrFlyout);
	}
}
