/*
 * Base fragment for opt-in screens built from downloaded config JSON, with subclasses deciding
 * what accept, cancel and link clicks do. setViewConfigData uses opt-in view data that is already
 * loaded. Without it, it shows a wait dialog, registers a local broadcast receiver and starts a
 * config download. The receiver dismisses the dialog, caches the JSON under the mbo id, parses it
 * and builds the layout. onPause unregisters the receiver and undoes the tab-bar hiding done in
 * onResume. Button clicks and web view link loads are dispatched to the abstract hooks.
 */
package com.lormeno.mobileapp.views.optIn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.components.SmartActionBar;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ConfigDownloadService;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.views.SmartCustomViewBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OptInView extends SmartCustomViewBase implements WebViewListener {
    private BroadcastReceiver mDownloadedConfigReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The downloaded JSON arrives as a string under the "service_result" extra.
            String jsonObjStr = intent.getStringExtra("service_result");

            // dismiss any showing wait dialogs
            mSmartActivity.dismissWaitDialog();

            // On an empty or invalid result the dialog is still dismissed, but nothing is cached
            // or built.
            if (AppUtility.isValidString(jsonObjStr)) { 
                // The raw string is cached before parsing, so it is stored even if parsing then
                // throws.
                ModuleConfigJsonPrefs.getInstance(mSmartActivity).saveModuleConfigJsonString(mMboId, jsonObjStr);

                try {
                    JSONObject jo = new JSONObject(jsonObjStr);
                    mConfigData = new ConfigJsonDCMData(jo, false);

                    // build the view using the configJson data
                    if (mConfigData.views != null) {
                        // The layout is built only when the parsed config has a views section.
                        mViewData = mConfigData.views.optInViewData;
                        buildViewLayout();
                    }
                } catch (JSONException e) {
                    DebugLog.e(e);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSmartActionBar = new SmartActionBar(mSmartActivity);
        mSmartActivity.disableNavTabBar();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Mirrors onPause, which shows the tab bar again, so it is hidden only while this screen
        // is resumed.
        if (mSmartActionBar.useTabBar())
            hideTabBar();
    }

    @Override
    public void onPause() {
        if (mDownloadedConfigReceiver != null)
            LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mDownloadedConfigReceiver);

        if (mSmartActionBar.useTabBar())
            showTabBar();

        super.onPause();
    }

    @Override
    protected void setViewConfigData() {

        // Config data that is already present takes priority over a download.
        if (mConfigData != null && mConfigData.views != null)
            mViewData = mConfigData.views.optInViewData;

        if (mViewData == null) {
            mSmartActivity.showWaitDialog();
        	
            // The action includes the mbo id, e.g. "download_module_config_json42" for id "42", so
            // the receiver gets only this module's result.
            IntentFilter filter = new IntentFilter("download_module_config_json" + mMboId);
            LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(mDownloadedConfigReceiver, filter); 

            SmartAppCredentials credentials = SmartAppCredentials.getInstance(mSmartActivity);
            // The download URL comes from the Gimbal opt-in URL in the app credentials.
            mConfigUrl = credentials.getConfigJsonGimbalData().mOptInUrl;

            if (AppUtility.isValidString(mConfigUrl))
                ConfigDownloadService.downloadConfigJson(mSmartActivity, mConfigUrl, mMboId);
        }
    }

    @Override
    protected void buildViewLayout() {
        super.buildViewLayout();

        // Registering this class as listener routes link loads through onOverrideUrlLoading to
        // handleOverridingUrl.
        if (mView != null)
            mView.setWebViewListener(this);
    }

    @Override
    protected void handleOnClick(ViewInterface component) {
        if (component != null) {
            FlexButtonHandler.ButtonTypes buttonType = getButtonType(component);

            switch (buttonType) {
                case btn_optin_submit:
                    handleOptInSubmit();
                    break;
                case btn_cancel:
                    handleCancel();
                    break;
                case ButtonText:
                case ButtonImage:
                    // For generic buttons, popBackStack queues a pop of the top entry rather than
                    // running it at once. Any fragment tagged "InstructionalFragment" is then
                    // removed, and the click goes to the shared button handler.
                    FragmentManager fm = mSmartActivity.getSupportFragmentManager();
                    fm.popBackStack();
                    Fragment frag = fm.findFragmentByTag("InstructionalFragment");
                    if (frag != null)
            		    fm.beginTransaction().remove(frag).commit();
                    mButtonClickHandler.processClick(component, false);
                    break;
				// Other button types are ignored on this screen.
				default:
					break;
            }
        }
    }

    @Override
    public void onOverrideUrlLoading(String url) {
        handleOverridingUrl(url);
    }

    /**
     * Subclass hooks: submit and cancel come from the button dispatch above, and the URL hook
     * comes from the web view listener.
     */
    abstract void handleOptInSubmit();
    abstract void handleCancel();
    abstract void handleOverridingUrl(String url);
}
