package com.lormeno.mobileapp.pages;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.lormeno.mobileapp.components.framework.Component;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.views.ComponentConstants;

import java.util.List;

/** Page helpers: the loaded page object, nav-button checks, component sizes and placement. */
public abstract class PageUtilities
{
	/** The page object of a loaded configuration, else null. */
	public static ConfigRESTPageObj getConfigRESTPageObj(PageConfiguration configuration)
	{
		return configuration != null && configuration.configDataPage != null ? configuration.configDataPage.pageObj : null;
	}

	public static boolean hasNavButtonShareable(ConfigRESTPageObj pageObj)
	{
		return hasNavButtonType(pageObj, ComponentConstants.ComponentType.btn_share.name());
	}

	public static boolean hasNavButtonFastfillNetverify(ConfigRESTPageObj pageObj)
	{
		return hasNavButtonType(pageObj, ComponentConstants.ComponentType.btn_fastfill_netverify.name());
	}

	private static boolean hasNavButtonType(ConfigRESTPageObj pageObj, String dataType)
	{
		return pageObj != null && pageObj.navigationView != null && pageObj.navigationView.navButton != null
				&& pageObj.navigationView.navButton.base != null && dataType.equals(pageObj.navigationView.navButton.base.mDataType);
	}

	/** Width in pixels of a width given as a fraction of the usable width. */
	public static int getComponentWidth(double width)
	{
		return (int) (AppConstants.USABLE_WIDTH * width);
	}

	/** Height in pixels of a height given as a fraction of the usable height. */
	public static int getComponentHeight(double height)
	{
		return (int) (AppConstants.USABLE_HEIGHT * height);
	}

	/** Position in pixels of a position given as a fraction of size. */
	public static int getComponentPositionValue(double position, int size)
	{
		return (int) (position * size);
	}

	/** Adds the component's fragment into the container view; false when there is no component. */
	public static boolean loadComponentFragment(Activity activity, int containerId, Component component, ConfigRESTComponent config)
	{
		if (component == null || !(activity instanceof FragmentActivity))
			return false;
		((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
				.add(containerId, component.getFragment(), config == null ? null : config.componentId).commit();
		return true;
	}

	/** Removes the components' fragments, which loadComponentFragment added, as their page goes. */
	public static void removeComponentFragments(Activity activity, List<Component> components)
	{
		if (!(activity instanceof FragmentActivity))
			return;
		FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
		for (Component component : components)
			transaction.remove(component.getFragment());
		// the page's view may go after the activity's state was saved
		transaction.commitAllowingStateLoss();
	}
}
