/*
 * Shows a menu list inside a module screen and turns a tapped entry into the loading of another
 * module. When the options menu is created, it asks the shared action bar to show and clears the
 * shared options menu, then lets the base class add its own items. The container is filled by a
 * MenuListFragment keyed by the module's mboId, whose taps come back through onMenuListItemClick.
 * That method starts mModuleLoader with the entry's target id, and the loader reports back through
 * onModuleLoaderComplete, which launches the returned fragment, or through onModuleLoaderError,
 * which shows a short toast.
 */
package com.lormeno.mobileapp.modules.lists.menulist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.SmartListModuleBase;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class MenuListModule extends SmartListModuleBase implements MenuListFragment.OnMenuListClickListener {

    public static MenuListModule newInstance() {
        return new MenuListModule();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onCreateOptionsMenu()", menu, inflater, "---");
        }

        mSmartActionBar.requestShow();
        // Clearing comes before the super call, so whatever the base class adds is not removed
        // here.
        mSmartOptionsMenu.clearMenu();
        super.onCreateOptionsMenu(menu, inflater);
    } //END:  onCreateOptionsMenu()

    @Override
    protected View createContainerView(View container) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "createContainerView()", container, mModuleConfigData, "---");
        }

        // The passed container is returned unchanged; the list itself is placed into the
        // activity's R.id.view_content with a fade.
        Fragment frag = MenuListFragment.newInstance(mModuleConfigData.mboId);
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, frag,
                FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);

        return container;
    }

    @Override
    protected String analyticsTracker() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "analyticsTracker()", "---");
        }
        // The module's display name is what gets reported as the analytics tracker name.
        String str = mModuleConfigData.displayName;

        return str;
    } //END:  analyticsTracker()


    //***********************************************************
    // .OnMenuListClickListener methods

    @Override
    public void onMenuListItemClick(int listId, ConfigJsonChildData itemData) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onMenuListItemClick)", listId, itemData, "---");
        }

        // An entry with no target block is only logged. An entry whose target id fails
        // AppUtility.isValidString does nothing, and nothing is logged for it.
        if (itemData.mAppBlockTarget == null) {
            DebugLog.d("onMenuListItemClick: appBlockConfigData is null");
            return;
        } else if (AppUtility.isValidString(itemData.mAppBlockTarget.id)) {
            mModuleLoader.start(itemData.mAppBlockTarget.id, false);
        }
    }

    //***********************************************************

    //***********************************************************
    // .OnModuleLoaderListener methods
    @Override
    public void onModuleLoaderComplete(Fragment fm) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onModuleLoaderComplete()", fm, "---");
        }

        // The analytics flag is raised on every completion, even when fm is null, but a module is
        // launched only for a non-null fragment.
        ActivityBase.setLogAnalyticsEvent(true);
        if (fm != null) {
            mSmartActivity.launchModuleContainer(fm, true);
        }
    }    // end:   onModuleLoaderComplete()

    @Override // OnModuleLoaderListener
    public void onModuleLoaderError(String errorMsg) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onModuleLoaderError()", errorMsg, "---");
        }

        Toast.makeText(mSmartActivity, R.string.module_loader_error, Toast.LENGTH_SHORT).show();
    }    // end:   onModuleLoaderError()
    //***********************************************************
}
