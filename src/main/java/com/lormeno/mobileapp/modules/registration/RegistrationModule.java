/*
 * Hosts the registration screen as a module. onCreate decides from the launch arguments whether
 * the input form or a read-only detail view is shown. createContainerView then places that child
 * fragment for the module's GUID, and reads the GUID from the local list table when none was
 * passed. The options menu follows the same mode: submit calls the held RegistrationFragment,
 * cancel either finishes the activity or pops back, and edit relaunches this module in input mode.
 * mShownFragmentType, mGuid and mRegistrationFrag carry the state between these steps, so onCreate
 * must run before the view and menu callbacks.
 */
package com.lormeno.mobileapp.modules.registration;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.fragments.SmartDetailViewFragment;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;

import java.util.ArrayList;

/**
 * This creates the Registration fragment, detail view and input view.  It is based on configjson data.
 *
 */
public class RegistrationModule extends SmartModuleBase {
    private static final String TAG = RegistrationModule.class.getSimpleName();
    /**
     * When this is true in the arguments, input mode is forced regardless of
     * key_shown_fragment_type.
     */
    public static final String KEY_LAUNCH_FROM_SPLASH_SCREEN = "key_launch_from_splash_screen";

    /**
     * Argument key for an existing registration GUID. When it is absent, createContainerView looks
     * the GUID up in the table.
     */
    public static final String REG_GUID = "reg_guid";

    //*************************************************************
    // Mandatory fragment type variables

    public static final String REG_SHOW_DETAIL_VIEW = "reg_show_detail_view";
    /**
     * These two values are the only modes matched against mShownFragmentType.
     */
    public static final String REG_SHOW_INPUT_VIEW = "reg_show_input_view";

    //*************************************************************

    private String mGuid = null;
    /**
     * Assigned only when createContainerView runs in input mode. The submit menu item calls
     * through it.
     */
    private RegistrationFragment mRegistrationFrag = null;

    //*************************************************************
    // Mandatory code elements

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Disabling the drawer keeps the flyout menu unavailable while this module is shown.
        if (mSmartActivity.getFlyoutMenu() != null) {
            mSmartActivity.getFlyoutMenu().disableDrawer();
        }

        setShownFragmentType(REG_SHOW_INPUT_VIEW); //Default setting when module first loads

        Bundle httpRequestArgs = this.getArguments();

        if (httpRequestArgs != null) {
            if (httpRequestArgs.getBoolean(KEY_LAUNCH_FROM_SPLASH_SCREEN)) {
                setShownFragmentType(REG_SHOW_INPUT_VIEW);
            }
            else {
                // When arguments exist without the splash flag, the stored type replaces the
                // default. A missing key sets the type to null, and createContainerView treats
                // null as detail mode.
                setShownFragmentType(httpRequestArgs.getString("key_shown_fragment_type"));
            }

            mGuid = httpRequestArgs.getString(REG_GUID);
        }

        Log.d(TAG, "onCreate: mShownFragmentType=" + mShownFragmentType + ", httpRequestArgs=" + httpRequestArgs);
    }

    @Override
    public View createContainerView(View view) {
        // A GUID passed in the arguments takes precedence. Otherwise the first stored row supplies
        // it, and it stays null when no row has one.
        if (mGuid == null) {
            mGuid = getRegistrationGuid(mSelectedMboId);
        }

        Fragment fragment = null;

        if (REG_SHOW_INPUT_VIEW.equals(mShownFragmentType)) {
            mRegistrationFrag = RegistrationFragment.newInstance(mSelectedMboId, mGuid);
            fragment = mRegistrationFrag;
        }
        else if (REG_SHOW_DETAIL_VIEW.equals(mShownFragmentType) || (mShownFragmentType == null)) {
            fragment = SmartDetailViewFragment.newInstance(mSelectedMboId, mGuid, null);
        }

        if (fragment != null) {
            ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, fragment, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
        }

        // Returns the view it was given, unchanged. onCreateView passes null, so the module's own
        // view is null.
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.d(TAG, "onCreateOptionsMenu:");
        // The menu is rebuilt from scratch on each prepare, so items from the other mode do not
        // linger. Detail mode offers edit. Every other type, null included, offers the checkmark.
        // Both modes get remove.
        mSmartOptionsMenu.clearMenu();

        if (REG_SHOW_DETAIL_VIEW.equals(mShownFragmentType)) {
            mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.EditItem);
        }
        else {
            mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.Checkmark);
        }

        mSmartOptionsMenu.appendItemToOptionsMenu(SmartOptionsMenu.Remove);
        mSmartOptionsMenu.addItemsToMenu(menu, 2);
    }

    @Override
    protected void showActionBar() {
        mSmartActionBar.requestShow();
        mSmartActionBar.requestHideTabsUDF();
    }

    @Override
    protected String analyticsTracker() {
        // The tracker is the module's display name, suffixed by analyticsFormatter with the view
        // kind. An unknown type keeps the bare display name.
        String moduleTracker = this.mModuleConfigData.displayName;

        if (REG_SHOW_INPUT_VIEW.equals(mShownFragmentType)) {
            moduleTracker = analyticsFormatter(moduleTracker, "InputView");
        }
        else if (REG_SHOW_DETAIL_VIEW.equals(mShownFragmentType) || (mShownFragmentType == null)) {
            moduleTracker = analyticsFormatter(moduleTracker, "DetailView");
        }

        return moduleTracker;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView:");
        // The base view that super returns is discarded. The return value comes from
        // createContainerView instead.
        super.onCreateView(inflater, container, savedInstanceState);
        return createContainerView(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        int optionMenuItemId = item.getItemId();

        if (optionMenuItemId == R.id.options_menu_item_reg_submit) {
            Log.d(TAG, "onOptionsItemSelected: Guid: " + mGuid);
            // The GUID resolved in createContainerView is passed along, so an existing
            // registration is sent with its GUID rather than as an empty string.
            mRegistrationFrag.onRegistrationSubmit(mGuid);
        }
        else if (optionMenuItemId == R.id.options_menu_item_reg_cancel) {
            // In input mode with no GUID yet, cancel closes the whole activity. In every other
            // case, cancel pops one entry and re-enables the nav tab bar.
            if (REG_SHOW_INPUT_VIEW.equals(mShownFragmentType) && (mGuid == null)) {
                //End app
                mSmartActivity.finish();
            }
            else {
                mSmartActivity.smartPopBackStackImmediate(true);
                mSmartActivity.enableNavTabBar();
            }
        }
        else if (optionMenuItemId == R.id.options_menu_item_reg_edit) {
            // Edit launches a fresh RegistrationModule in input mode that carries the current
            // GUID. Its onCreate therefore sets mGuid, and no table lookup is needed.
            Bundle extras = new Bundle();
            extras.putString("key_shown_fragment_type", REG_SHOW_INPUT_VIEW);
            extras.putString(REG_GUID, mGuid);
            RegistrationModule moduleContainer = new RegistrationModule();
            moduleContainer.setArguments(extras);
            mSmartActivity.launchModuleContainer(moduleContainer, true);
        }
        else {
            // Items not handled here fall through to the base class, whose result is returned.
            returnVal = super.onOptionsItemSelected(item);
        }

        return returnVal;
    }
    //*************************************************************
    // Custom code elements

    private String getRegistrationGuid(String mboId) {
        String guid = null;
        // LIKE '%' matches any row whose guid is non-null, so rows stored without a GUID are
        // skipped. When several rows match, the first one returned supplies the GUID.
        String selection = "guid LIKE '%'";
        final ListDataTable registrationTable = new ListDataTable(mSmartActivity, mboId);

        // An empty or missing table returns null without running the query.
        if (!registrationTable.isEmptyOrNotExists()) {
            ArrayList<ContentValues> regTableAL = registrationTable.getContentValues(null, selection, null, null);

            if ((regTableAL != null) && (regTableAL.size() > 0)) {
                guid = regTableAL.get(0).getAsString("guid");
                Log.d(TAG, "getRegistrationGuid: mboid=" + mboId + ", guid=" + guid);
            }
        }

        return guid;
    }

  //*************************************************************
}
