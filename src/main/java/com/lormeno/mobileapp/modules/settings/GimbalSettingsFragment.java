/*
 * Builds a preference screen for the location services controlled through mActivity.mGimbalMgr.
 * The base onCreate calls setupPreferencesFromResources, which inflates the debug or the normal
 * XML, wires the click handlers, and syncs the controls with the manager's current state. Every
 * handler first checks sAppCredentials.isGimbalEnabledInApp and shows a toast when it is off. The
 * preferences are kept in static fields, so the static setGimbalServicesState can update the last
 * built screen and GimbalPrefs from any caller that has a Context.
 */
package com.lormeno.mobileapp.modules.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.gimbal.GimbalManager;
import com.lormeno.mobileapp.components.gimbal.GimbalPrefs;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalEventListActivity;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class GimbalSettingsFragment extends SettingsFragment {
    private String mMboId;
    private ConfigJsonModuleData mModuleData;

    /**
     * The module id travels in the argument bundle under key_mboId, which onCreate reads back.
     */
    public static GimbalSettingsFragment newInstance(String mboId) {
        Bundle b = new Bundle();
        b.putString("key_mboId", mboId);
        GimbalSettingsFragment f = new GimbalSettingsFragment();
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already run setupPreferencesFromResources at this point. So mMboId
        // and mModuleData are still unset while the preferences are wired.
        Bundle args = getArguments();

        if (args != null) {
            mMboId = args.getString("key_mboId");
            mModuleData = AppConfigDataPrefs.getInstance(mActivity)
                    .getModuleConfigDataFromPrefs(mMboId);
        }
    }

    /**
     * These fields are static so that the static setGimbalServicesState can reach the controls.
     * Each stays null until setup finds its key. While the checkbox is null, that method does
     * nothing.
     */
    public static CheckBoxPreference sGimbalServicesChkbox;
    public static Preference sGimbalSettingsPref;
    public static Preference sGimbalPvtPlacesPref;
    public static Preference sGimbalDebugLogPref;

    @Override
    protected void setupPreferencesFromResources() {
        // Debuggable builds inflate gimbal_debug_preferences. Any key missing from the inflated
        // XML leaves its field null, and that field is skipped below.
        if (AppUtility.isDebuggable(getActivity())) {
            addPreferencesFromResource(R.xml.gimbal_debug_preferences);
        }
        else {
            addPreferencesFromResource(R.xml.gimbal_preferences);
        }

        sGimbalSettingsPref = findPreference(getString(R.string.gimbal_settings_preference_key));
        sGimbalPvtPlacesPref = findPreference(getString(R.string.gimbal_pvt_places_key));

        if (sGimbalSettingsPref != null) {
            // The permission flow opens only when the app allows the feature and the manager
            // reports it enabled. Otherwise a toast names which check failed. Returning true marks
            // the click as handled.
            sGimbalSettingsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (mActivity.getSmartApplication().sAppCredentials.isGimbalEnabledInApp()) {
                        // LOCATION PERMISSION DIALOGS
                        if (mActivity.mGimbalMgr.isGimbalEnabled()) {
                            mActivity.mGimbalMgr.showGimbalUpdatePermissions();
                        } else {
                            Toast.makeText(getActivity(), R.string.gimbal_not_enabled, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Display 'not enabled' message
                        Toast.makeText(getActivity(), R.string.gimbal_not_enabled_in_app, Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            });
        }

        sGimbalServicesChkbox = (CheckBoxPreference) findPreference(getString(R.string.gimbal_enable_preference_key));

        if (sGimbalServicesChkbox != null) {
            // The initial tick follows the app credential flag, not the manager's live state. The
            // sync at the end of this method may override it. For example, if the app allows the
            // feature but the manager is off, the box is set to true here and then back to false.
            if(mActivity.getSmartApplication().sAppCredentials.isGimbalEnabledInApp()) {
                sGimbalServicesChkbox.setChecked(true);
            }
            else {
                sGimbalServicesChkbox.setChecked(false);
            }

            // The toggle is based on the manager's state rather than the box's. If enabled, it
            // disables and unchecks. If disabled, it calls enableGimbal and checks the box only
            // when that call returns true. When the app disallows the feature, the box is forced
            // unchecked.
            sGimbalServicesChkbox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (mActivity.getSmartApplication().sAppCredentials.isGimbalEnabledInApp()) {
                        boolean enabled = mActivity.mGimbalMgr.isGimbalEnabled();

                        DebugLog.d("enabled=" + enabled);

                        // Toggle Gimbal services
                        if (enabled) {
                            mActivity.mGimbalMgr.disableGimbal();
                            sGimbalServicesChkbox.setChecked(false);
                        } else {
                            if (mActivity.mGimbalMgr.enableGimbal()) {
                                sGimbalServicesChkbox.setChecked(true);
                            }
                        }
                    }
                    else {
                        sGimbalServicesChkbox.setChecked(false);
                        // Display 'not enabled' message
                        Toast.makeText(mActivity, R.string.gimbal_not_enabled_in_app, Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            });
        }

        // The version entry shows a fixed summary and is disabled, so it is display only.
        Preference pref = findPreference(getString(R.string.gimbal_version_key));

        if (pref != null) {
            pref.setDefaultValue("1.42");
            pref.setSummary("1.42");
            pref.setEnabled(false);
        }

        sGimbalDebugLogPref = findPreference(getString(R.string.gimbal_debug_communications_key));

        if (sGimbalDebugLogPref != null) {
            // Opens GimbalEventListActivity only when the app is debuggable and the feature is
            // allowed. Each failed check shows its own toast.
            sGimbalDebugLogPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    boolean isDebuggable = AppUtility.isDebuggable(mActivity);

                    if(isDebuggable) {
                        if(mActivity.getSmartApplication().sAppCredentials.isGimbalEnabledInApp()) {
                            Intent eventListIntent = new Intent(mSmartApplication, GimbalEventListActivity.class);
                            startActivity(eventListIntent);
                        }
                        else {
                            // Display 'not enabled' message
                            Toast.makeText(getActivity(), R.string.gimbal_not_enabled_in_app, Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(getActivity(), "App is not debuggable.", Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
            });
        }

        // Runs after all handlers are set, so every found preference picks up the manager's
        // current state.
        if(mActivity.getSmartApplication().sAppCredentials.isGimbalEnabledInApp()) {
            // Sync all gimbal related prefs with the current Gimbal state.
            setGimbalServicesState(mActivity, mActivity.mGimbalMgr.isGimbalEnabled());
        }
        else {
            Toast.makeText(getActivity(), R.string.gimbal_not_enabled_in_app, Toast.LENGTH_SHORT).show();
        }
    }

    // Will update preferences and set values in SharedPreferences
    public static synchronized void setGimbalServicesState(Context context, boolean isEnabled) {
        DebugLog.d("state=" + isEnabled);

        if (sGimbalServicesChkbox != null) {
            if (sGimbalServicesChkbox != null) {
                sGimbalServicesChkbox.setChecked(isEnabled);
            }

            if (sGimbalSettingsPref != null) {
                sGimbalSettingsPref.setEnabled(isEnabled);
            }

            if (sGimbalPvtPlacesPref != null) {
                sGimbalPvtPlacesPref.setEnabled(isEnabled);
            }

            if (sGimbalDebugLogPref != null) {
                if (GimbalManager.sInDebugMode) {
                    sGimbalDebugLogPref.setEnabled(isEnabled);
                }
                else {
                    sGimbalDebugLogPref.setEnabled(false);
                }
            }

            // The enabled state is persisted here, alongside the on-screen changes.
            GimbalPrefs.setGimbalServicesEnabled(context, isEnabled);
        }
    }
}
