/*
 * Resolves a URL and a web-controls flag in onCreate, then shows the URL in a CustomTextFragment
 * placed in R.id.view_content and drives that fragment's WebView from the options menu. onCreate
 * has to run before onCreateOptionsMenu and createContainerView, because both read mHasWebControls
 * and mUrl. Menu items reach the page by looking up the WebView by id in the activity, not through
 * the fragment.
 */
package com.lormeno.mobileapp.modules.customtext;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class CustomTextModule extends SmartModuleBase 
{
	/** the debugging tag */
	private static final String TAG = CustomTextModule.class.getSimpleName();
	
	/**
	 * Compared with equalsIgnoreCase, so a config value of "True" or "TRUE" also enables the web
	 * controls.
	 */
	public static final String TRUE = "true";
	private boolean mHasWebControls;
	private String mUrl;
	
	/**
	 * Sets no arguments, so onCreate takes both the flag and the URL from the module config.
	 */
	public static CustomTextModule newInstance() {
		Log.d(TAG, "New Instance of CustomTextModule");
		CustomTextModule fragment = new CustomTextModule();
		return fragment;
	}

	public static CustomTextModule newInstance(boolean hasWebControls, String url) {		
		Bundle args = new Bundle();

		// These keys are the ones onCreate reads; "urlToload" is also the key CustomTextFragment
		// reads its URL from.
		args.putBoolean("key_has_web_controls", hasWebControls);
		args.putString("urlToload", url);
				
		CustomTextModule frag = new CustomTextModule();
		frag.setArguments(args);

		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle httpRequestArgs = getArguments();
		if (httpRequestArgs != null) {
			// Each value falls back on its own: arguments holding only urlToload still take the
			// flag from mModuleConfigData.hasWebControls, which must then be set.
			if (httpRequestArgs.containsKey("key_has_web_controls"))
				mHasWebControls = httpRequestArgs.getBoolean("key_has_web_controls");
			else
				mHasWebControls = mModuleConfigData.hasWebControls.equalsIgnoreCase(TRUE);
			if (httpRequestArgs.containsKey("urlToload"))
				mUrl = httpRequestArgs.getString("urlToload");
			else
				mUrl = mModuleConfigData.websiteUrl;
		} else {
			mHasWebControls = mModuleConfigData.hasWebControls.equalsIgnoreCase(TRUE);
			mUrl = mModuleConfigData.websiteUrl;
		}

		if (DebugLog.isInDebugMode()) {
			DebugLog.d("httpRequestArgs", httpRequestArgs);
			DebugLog.d("mHasWebControls", mHasWebControls);
			DebugLog.d("mUrl", mUrl);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.d(TAG, "onCreateOptionsMenu: ");
		
		mSmartOptionsMenu.clearMenu();
		Log.d(TAG, "onPrepareOptionsMenu: controls: " + mModuleConfigData.hasWebControls);
		
		// With controls on, the menu order is Back, Refresh, Forward; with them off, only Refresh
		// is added.
		if (mHasWebControls) {
			mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.BackMenuItem);
		}	
		mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.RefreshMenuItem);
		
		if (mHasWebControls) {
			mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.ForwardMenuItem);
		}
		
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Passing null makes this return null; the page appears through the fragment transaction
		// into R.id.view_content.
		return createContainerView(null);	
	}
	
	/**
	 * Places a CustomTextFragment for the module's url in the content view
	 * @param container
	 * @return The given container view
	 */
	
	@Override
	public View createContainerView(View container) {
		if (DebugLog.isInDebugMode()) {
			DebugLog.d("+++", "createContainerView()", container, mUrl, "---");
		}
		Bundle ctArgs = new Bundle();
		// Built without newInstance, so disable_nav_bar is absent, getBoolean yields false and the
		// nav tab bar stays enabled.
		CustomTextFragment ctFragment = new CustomTextFragment();
		ctArgs.putString("urlToload", mUrl);
		ctFragment.setArguments(ctArgs);			
		ModuleUtilities.replaceFragment(mSmartActivity,	R.id.view_content, ctFragment, 
				FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);	
	
		return container;
	}
	
	/***
	 * Indicate that the user has selected an item in the Options Menu.
	 * @param item The item that was selected.
	 * @return boolean Return true was handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = true;
		
			// Finds the WebView only when CustomTextFragment inflated its web page layout; for PDF
			// or external URLs it launches an intent instead and inflates no layout.
			WebView ctWebView = (WebView)mSmartActivity.findViewById(R.id.generic_webpage);
			int id = item.getItemId();
		
			if (id == R.id.options_menu_item_ct_refresh) {
				ctWebView.reload();
		
			} else if (id == R.id.options_menu_item_ct_back)	{
				if (ctWebView.canGoBack()) {
					ctWebView.goBack();
				} else {
					Toast.makeText(mSmartActivity, "Can't go back.", Toast.LENGTH_SHORT).show();
				}		
		
			} else if (id == R.id.options_menu_item_ct_forward) {
				if (ctWebView.canGoForward()) {
					ctWebView.goForward();
				} else {
					Toast.makeText(mSmartActivity, "Can't go forward.", Toast.LENGTH_SHORT).show();
				}							

			} else if (id ==  R.id.options_menu_item_list_refresh) {
				// list refresh is consumed here and not passed to the base class
			} else	{
				// Only ids not handled above go to the base class; the handled ones, including
				// list refresh, return true.
				result = super.onOptionsItemSelected(item);
			}
			return result;
		}
}
