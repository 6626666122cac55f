package com.lormeno.mobileapp.modules.custompage;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class CustomPageModule extends SmartModuleBase {
	/**
	 * With mboId "42" the tag becomes "CustomPageModule_mboId42", so each page module gets its own
	 * tag.
	 */
	private static final String DetailViewFragmentTagFormat = "CustomPageModule_mboId%s";
	private String mDetailViewFragmentTag;
	
	/**
	 * Called when app creates options menu
	 * override for default implementation
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		mSmartActionBar.requestShow();
		mSmartOptionsMenu.clearMenu();
		mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.RefreshMenuItem);
		mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.Share);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * Refreshes the page in place when its fragment can be found by tag; otherwise the module is
	 * rebuilt.
	 */
	protected void reloadCustomPageModule() {
		//mark that new content needs to be loaded (even if we are popping back on a backstack)
		mSmartActivity.setNeedsContentUpdate(true);
		
		//if the tag is valid, then the detail view fragment was created initially
		//(from a call to createContainerView), so try to find it and refresh its content.
		//Otherwise pop the back stack and launch the module again to get a new one
		if(AppUtility.isValidString(mDetailViewFragmentTag)) {
			//try to load the fragment (and refresh the content, if at all possible)
			SmartDetailViewFragment detailViewFrag = (SmartDetailViewFragment) ModuleUtilities.getFragmentByTag(
												mSmartActivity, mDetailViewFragmentTag);
			
			// The fragment may no longer be in the manager; then only the content-update flag set
			// above takes effect.
			if(detailViewFrag != null) {
				detailViewFrag.checkContentForUpdate(true);
			}
		}
		else {
			//launch the whole thing again, because there is no valid reference to the detail view
			mSmartActivity.launchModuleContainer(new CustomPageModule(), true);
			// Order matters: the replacement module is launched first, then the back stack is
			// popped at once.
			mSmartActivity.getSupportFragmentManager().popBackStackImmediate();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.options_menu_item_list_refresh) 
		{
			DebugLog.d("refresh hit");
			reloadCustomPageModule();
		}
		// Refresh is handled here and still passed to the base class, which decides the return
		// value.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public View createContainerView(View container) {
		String contentUrl = mConfigJsonData.generalData.mSourceURL;
		String mboId = mModuleConfigData.mboId;
		
		// The tag is stored before the replace so that reloadCustomPageModule can find this
		// fragment later.
		mDetailViewFragmentTag = String.format(DetailViewFragmentTagFormat, mboId);
		ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, 
				SmartDetailViewFragment.newInstance(mboId, null, contentUrl), 
				mDetailViewFragmentTag, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
		
		return container;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mSmartActionBar.setupActionBar(mGeneralConfigJsonData, mModuleConfigData, mModuleConfigJO, mEnableAppIcon);
		return createContainerView(null);
	}
}
