/*
 * Handles the registration form's submit and the server's reply. onRegistrationSubmit gathers the
 * form values into mInputValues and uploads them. uploadFinished takes the reply JSON, shows a
 * message, and saves any returned GUID to shared preferences and to a local list table. It then
 * leaves the form, either by popping the back stack or by loading the default landing module
 * through a ModuleLoader whose listener is this fragment. mInputValues, filled by getViewData, is
 * the state that the submit, upload and store steps all share.
 */
package com.lormeno.mobileapp.modules.registration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.lists.eugl.EUGLInputFragment;

import org.json.JSONObject;

public class RegistrationFragment extends EUGLInputFragment implements OnModuleLoaderStateChange {
    private static final String TAG = RegistrationFragment.class.getSimpleName();

    @Override
    protected void uploadFinished(JSONObject json) {
        // A null reply does nothing at all, so no message is shown, nothing is stored and no
        // navigation happens.
        if (json != null) {
            String message = json.optString("MESSAGE");

            // The message is chosen in order of precedence. A non-empty MESSAGE wins even when
            // STATUS is Success. Otherwise a STATUS of exactly "Success" (case-sensitive) gives
            // the completion text, and anything else, including a missing STATUS, reports failure.
            // For example, {STATUS:"Success"} shows Registration Complete, and {MESSAGE:"Email
            // taken", STATUS:"Success"} shows Email taken.
            if (message != null && message.length() > 0) {
                outputResponseMessage(message);
            }
            else if ("Success".equals(json.optString("STATUS"))) {
                outputResponseMessage("Registration Complete");
            }
            else {
                outputResponseMessage("Failed to upload data to the server.");
            }

            // The null fallback makes a missing GUID key come back as null rather than an empty
            // string, which selects the else branch below.
            String returnedGuid = json.optString("GUID", null);

            if (returnedGuid != null) {
            	saveMUGToPreferences(returnedGuid);
            	Log.d(TAG, "uploadFinished: guid=" + returnedGuid);
            	// RegistrationModule.getRegistrationGuid later reads this GUID back from the list
            	// table that storeRegistrationData writes.
            	storeRegistrationData(returnedGuid);
            }
            else {
                // With no GUID, storeRegistrationData only stamps the time and logs, so no table
                // row is written.
                storeRegistrationData(null);
            }

            Log.d(TAG, "Backstack count: " + mSmartActivity.getSupportFragmentManager().getBackStackEntryCount());
            FragmentManager fm = mSmartActivity.getSupportFragmentManager();

            // Popping requires at least two entries, so that a screen remains beneath the form.
            // With one entry or none, the default landing module is loaded in place of the form.
            if (fm.getBackStackEntryCount() > 1) {
                fm.popBackStackImmediate();
            }
            else {
                //There needs to be a back stack 1 entry minimum. So go to the landing page.
                String moduleId = ModuleUtilities.getIdForDefaultLanding(mSmartActivity);
                ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
                // With this fragment as listener, onModuleLoaderComplete below receives the loaded
                // landing fragment. The other loader callbacks are empty.
                moduleLoader.setStateChangeListener(this);

                moduleLoader.start(moduleId, false);
            }
        } //end if json != null
    }

    /**
     * Overwrites "MUG" in the private "RegistrationPrefs" file with a returned guid. commit()
     * writes synchronously on the calling thread.
     */
    private void saveMUGToPreferences(String guid) {
        SharedPreferences prefs = mSmartActivity.getSharedPreferences("RegistrationPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("MUG", guid);
        prefEditor.commit();
    }

    /**
     * The wait dialog is shown before getViewData collects the form. If mInputValues is still null
     * afterwards, nothing is uploaded. A null GUID is sent as an empty string, so a new
     * registration posts "" while an edit posts the existing GUID.
     */
    public void onRegistrationSubmit(String guid) {
        mSmartActivity.showWaitDialog();
        getViewData();

        if (mInputValues != null) {
        	Log.d(TAG, "onRegistrationSubmit: guid=" + guid);
        	
        	if (guid == null) {
        		uploadData("");
        	}
        	else {
        		uploadData(guid);
        	}
        }
    }

    /**
     * Requires mInputValues to be non-null, as set by getViewData during submit. It always adds
     * update_time_millis. When a GUID exists, it also adds the guid column and writes one row,
     * keyed by guid, to the list table for mSelectedMboId.
     */
    private void storeRegistrationData(String guid) {
    	ListDataTable registrationTable;
    	
    	setSelectedItemGuid(guid);

        //Set update timestamp
    	mInputValues.put("update_time_millis", Long.toString(System.currentTimeMillis()));

        if (guid != null) {
        	mInputValues.put("guid",  guid);

        	//Store in Database
        	registrationTable = new ListDataTable(mSmartActivity, mSelectedMboId);
        	
        	// containsItem chooses update or insert, so a repeated registration for the same GUID
        	// keeps a single row.
        	if (registrationTable.containsItem(guid)) {
        		registrationTable.updateRow(mInputValues, "guid", guid);
        		Log.d(TAG, "storeRegistrationData: update: values=" + mInputValues.toString());
        	}
        	else {
        		registrationTable.insertRow(mInputValues);
        		Log.d(TAG, "storeRegistrationData: new: values=" + mInputValues.toString());
        	}
        }
        else {
        	Log.d(TAG, "storeRegistrationData: Could not store registration data");
        }
    }

    /**
     * @param mboId
     * @param guid - This can be null
     */
    public static RegistrationFragment newInstance(String mboId, String guid) {
        RegistrationFragment frag = new RegistrationFragment();

        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_guid", guid);
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onModuleLoaderStart() {

    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {

    }

    @Override
    public void onModuleContentTableReady() {

    }

    /**
     * Reached after the landing-module loader started in uploadFinished finishes. It turns on
     * analytics logging and hands the loaded fragment to the activity with false.
     */
    @Override
    public void onModuleLoaderComplete(Fragment module) {
        ActivityBase.setLogAnalyticsEvent(true);
        mSmartActivity.launchModuleContainer(module, false);
    }

    @Override
    public void onModuleLoaderError(String errorMsg) {

    }
}
