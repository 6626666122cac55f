package com.lormeno.mobileapp.modules;

import android.app.Activity;
import android.os.Bundle;

import com.lormeno.mobileapp.components.SmartActionBar;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;

import org.json.JSONObject;

/**
 * Base of module screens: resolves which module the fragment shows (arguments key_mboId, key_guid,
 * key_classificationId, else the module config the loader saved last), and loads its app config
 * entry and its downloaded module config JSON. Both are ready once onAttach returns, so subclasses
 * may read them before calling super.onCreate.
 */
public class SmartFragmentBase extends FragmentBase {

    public static final String KEY_MBO_ID = "key_mboId";
    public static final String KEY_GUID = "key_guid";
    public static final String KEY_CLASSIFICATION_ID = "key_classificationId";

    protected SmartActionBar mSmartActionBar;
    protected ConfigJsonModuleData mModuleConfigData;
    protected JSONObject mModuleConfigJO;
    protected ConfigJsonDCMData mConfigJsonData;
    protected ConfigJsonGeneralData mGeneralConfigJsonData;
    protected String mSelectedMboId;
    protected String mSelectedItemGuid;
    protected String mClassificationId;
    protected FlexButtonHandler mButtonClickHandler;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mSmartActionBar = new SmartActionBar(mSmartActivity);

        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(KEY_MBO_ID)) {
                mSelectedMboId = args.getString(KEY_MBO_ID);
            }
            if (args.containsKey(KEY_GUID)) {
                mSelectedItemGuid = args.getString(KEY_GUID);
            }
            if (args.containsKey(KEY_CLASSIFICATION_ID)) {
                mClassificationId = args.getString(KEY_CLASSIFICATION_ID);
            }
        }
        loadModuleConfig(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mButtonClickHandler == null) {
            mButtonClickHandler = new FlexButtonHandler(mSmartActivity, mSelectedMboId, mClassificationId, mConfigJsonData);
        }
    }

    private void loadModuleConfig(Activity activity) {
        AppConfigDataPrefs appPrefs = AppConfigDataPrefs.getInstance(activity);
        if (AppUtility.isValidString(mSelectedMboId)) {
            mModuleConfigData = appPrefs.getModuleConfigDataFromPrefs(mSelectedMboId);
        }
        if (mModuleConfigData == null) {
            // The loader saves the module it is loading before it builds the container.
            mModuleConfigData = appPrefs.getModuleDataFromSharedPrefs();
            if (mModuleConfigData != null && !AppUtility.isValidString(mSelectedMboId)) {
                mSelectedMboId = mModuleConfigData.mboId;
            }
        }

        if (AppUtility.isValidString(mSelectedMboId)) {
            mModuleConfigJO = mModuleConfigJsonPrefs.getModuleConfigJsonObject(mSelectedMboId);
        }
        if (mModuleConfigJO != null) {
            mConfigJsonData = new ConfigJsonDCMData(mModuleConfigJO, false);
            mGeneralConfigJsonData = mConfigJsonData.generalData;
        }
    }

    public void setSelectedItemGuid(String guid) {
        mSelectedItemGuid = guid;
    }

    protected void showActionBar() {
        mSmartActionBar.requestShow();
    }

    protected void hideTabBar() {
        mSmartActionBar.requestHideTabs();
    }

    protected void showTabBar() {
        mSmartActionBar.requestShowTabs();
    }
}
