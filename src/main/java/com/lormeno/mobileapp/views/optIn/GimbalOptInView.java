/*
 * Shows the Gimbal opt-in terms and records whether the user accepts or declines them. A static
 * flag tells other code that the terms are on screen: it is raised on create and on a link click,
 * and cleared on destroy. The base class routes the submit and cancel buttons to the two handlers
 * here. Each handler stores the choice in GimbalPrefs, marks the one-shot prompt as taken,
 * restores the nav tab bar and pops this fragment. onDestroy then passes the stored choice to
 * GimbalSettingsFragment.
 */
package com.lormeno.mobileapp.views.optIn;

import android.os.Bundle;

import com.lormeno.mobileapp.components.gimbal.GimbalPrefs;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.settings.GimbalSettingsFragment;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class GimbalOptInView extends OptInView {
    public static final String GIMBAL_OPTIN_TAG = "gimbal_opt_in";
    /**
     * The user's choice. It stays false if neither handler ran, so onDestroy then applies a
     * disabled state.
     */
    private boolean mEnableGimbal;
    /**
     * Static, so it is shared by every instance and readable without a reference to the fragment.
     */
    private static boolean sShowingGimbalTerms = false;

    public static boolean isShowingGimbalTerms() {
        return sShowingGimbalTerms; 
    }

    public static void setShowingGimbalTerms(boolean isShowingGimbalTerms) {
        GimbalOptInView.sShowingGimbalTerms = isShowingGimbalTerms;
    }

    /**
     * Puts both values in the fragment arguments, which Android keeps when it re-creates the
     * fragment.
     */
    public static GimbalOptInView newInstance(String configUrl, String mboId) {
        Bundle args = new Bundle();
        args.putString("key_configUrl", configUrl);
        args.putString("key_mboId", mboId);
        GimbalOptInView frag = new GimbalOptInView();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.d();
        // The flag is raised before the base setup runs, and back is blocked until a choice or a
        // link click.
        setShowingGimbalTerms(true);
        super.onCreate(savedInstanceState);
        setBlockBack(true);
    }

    @Override
    public void onPause() {
        DebugLog.d();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        DebugLog.d();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        DebugLog.d();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DebugLog.d();

        // The flag is lowered first; the saved choice is applied only after the base teardown has
        // finished.
        setShowingGimbalTerms(false);
        super.onDestroy();
        GimbalSettingsFragment.setGimbalServicesState(mSmartActivity, mEnableGimbal);
        setBlockBack(false);
    }

    @Override
    void handleOptInSubmit() {
        DebugLog.d();
        mEnableGimbal = true;
        GimbalPrefs.setGimbalServicesEnabled(mSmartActivity, mEnableGimbal);
        GimbalPrefs.setOneShotEnableGimbalTaken(mSmartActivity);
        // Only the accept path calls the Gimbal manager; cancel just stores false.
        mSmartActivity.mGimbalMgr.enableGimbal(false);
        mSmartActivity.enableNavTabBar();
        mSmartActivity.smartPopBackStackImmediate(false);
    }

    @Override
    void handleCancel() {
        DebugLog.d();
        mEnableGimbal = false;
        GimbalPrefs.setGimbalServicesEnabled(mSmartActivity, mEnableGimbal);
        GimbalPrefs.setOneShotEnableGimbalTaken(mSmartActivity);
        mSmartActivity.enableNavTabBar();
        mSmartActivity.smartPopBackStackImmediate(false);
    }

    @Override
    void handleOverridingUrl(String url) {
    	// The flag stays raised and back is unblocked while the web overlay shows the clicked
    	// link.
    	GimbalOptInView.setShowingGimbalTerms(true);
    	setBlockBack(false);
        ModuleUtilities.launchWebviewOverlay(mSmartActivity, url, true);
    }
}
