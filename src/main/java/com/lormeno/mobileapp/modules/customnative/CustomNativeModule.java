package com.lormeno.mobileapp.modules.customnative;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.ModuleFactory;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.lang.reflect.Method;

/**
 * Class CustomNativeModule supports plugging in custom module
 */
public class CustomNativeModule extends SmartModuleBase {

	/** name of module arguments key for container view id */
	public static final String CONTAINER_VIEW_ID = "container_view_id";
	
	/** reference to plugin module's main host fragment */
	private Fragment mPluginMainFragment;
	
	
	/***
	 * Called when app creates options menu
	 * override for default implementation
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		DebugLog.d("onCreateOptionsMenu: ");
		
		// Shows the action bar and empties this module's option items before the base class builds
		// the menu, so a plugin module starts with no inherited items.
		mSmartActionBar.requestShow();
		mSmartOptionsMenu.clearMenu();
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	
	/***
	 * Creates the plugin fragment and places it in the content view
	 * override for default implementation
	 */
	@Override
	public View createContainerView(View container) {
		String mboId = mModuleConfigData.mboId;
		// The plugin fragment is looked up by the module's mboId. A null result means no plugin
		// matched, and only a short error toast is shown.
		mPluginMainFragment = ModuleFactory.getCustomModule(mboId);
		if(mPluginMainFragment != null) {
			// set container_view_id for plugin fragment to determine the container
			Bundle bundle = mPluginMainFragment.getArguments();
			// Only an existing arguments bundle gets the container id. When the plugin has no
			// bundle, none is created and the id is not passed.
			if(bundle != null) {
				bundle.putInt(CONTAINER_VIEW_ID, R.id.view_content);
				mPluginMainFragment.setArguments(bundle);
			}
			ModuleUtilities.replaceFragment(getActivity(), R.id.view_content, mPluginMainFragment, 
					FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
		} else {
			Toast.makeText(mSmartActivity, R.string.custom_module_error, Toast.LENGTH_SHORT).show();
		}
		// The container passed in is returned unchanged. onCreateView passes null, so the plugin's
		// content appears only through the fragment placed in view_content.
		return container;
	}
	
	/***
	 * Called when system calls to create fragment
	 * override for default implementation
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		DebugLog.d("onCreateView:");
		super.onCreateView(inflater, container, savedInstanceState);
		
		mSmartActionBar.setupActionBar(mGeneralConfigJsonData, mModuleConfigData, mModuleConfigJO, mEnableAppIcon);
		DebugLog.d("Reset Action bar...");

		return createContainerView(null);
	}
	
	/***
	 * handle backkey action
	 * @param keyCode What keycode was pressed
	 * @param event The event that describes the key.
	 * @return Whether the key was handled in the event.
	 */
	public boolean handleBackButton(int keyCode, KeyEvent event) {
		boolean result = false;
		if(mPluginMainFragment != null) {
			// The plugin's public handleBackButton(int, KeyEvent) is called by reflection, so
			// plugins need no shared interface. A missing method, a thrown exception or a null
			// return is caught and logged, and the key then counts as not handled.
			try {
				Class plugin = mPluginMainFragment.getClass();
				Method method = plugin.getMethod("handleBackButton", new Class[] { int.class, KeyEvent.class });
				DebugLog.d(method);
				if(method != null) {
					result = (Boolean) method.invoke(mPluginMainFragment, keyCode, event);
				}
			} catch (Exception ex) {
				DebugLog.ex(ex);
			}
		}
		return result;
	}
	
	/***
	 * Receive the result from a previous call to startActivityForResult
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards activity results so the plugin fragment receives them. They are dropped when no
		// plugin was created.
		if(mPluginMainFragment != null) {
			mPluginMainFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}
