/*
 * Base preference screen that adds XML sections according to application flags and wires a click
 * handler for each one: registration, calculator save, location settings and instructions.
 * onAttach stores the host as a SmartModuleActivity. onCreate needs that host to reach the
 * application before setupPreferencesFromResources runs, and subclasses such as
 * GimbalSettingsFragment override that method to build their own screen. The registration click
 * starts a ModuleLoader with this fragment as listener, and onModuleLoaderComplete opens the
 * loaded module in detail view. onCreateView keeps the container so that onPause and onResume can
 * switch its background color.
 */
package com.lormeno.mobileapp.modules.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.calculators.SmartCalculatorViewSaveDialog;
import com.lormeno.mobileapp.modules.instructions.InstructionalModule;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.modules.settings.preference.PreferenceFragment;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class SettingsFragment extends PreferenceFragment implements OnModuleLoaderStateChange {
	/**
	 * Holds the parent container passed to onCreateView, not this fragment's own view.
	 */
	protected ViewGroup mBackground;
    protected SmartModuleActivity mActivity;
    protected SmartApplication mSmartApplication;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Depends on onAttach having set mActivity, which the fragment lifecycle runs before
		// onCreate.
		mSmartApplication = mActivity.getSmartApplication();
        setupPreferencesFromResources();
	}

	/**
	 * Each block runs only when its flag is set. The preference looked up right after each inflate
	 * is used directly, so every inflated XML must define that key.
	 */
	protected void setupPreferencesFromResources() {
        //add preferences from RSS
        if (mSmartApplication.isEnableRSSModulePref()) {
            addPreferencesFromResource(R.xml.rss_settings);
        }

        if (mSmartApplication.isEnableRegistrationModulePref()) {
            //add preferences from Registration Module
            addPreferencesFromResource(R.xml.registration_settings);

            Preference myPref = findPreference("Registration Pref Key");
            myPref.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        DebugLog.d("Registration Preferences Clicked");
                        ConfigJsonModulesTable configJsonModulesTable = ConfigJsonModulesTable.getInstance(mActivity);
                        final ModuleLoader moduleLoader = new ModuleLoader(mActivity);
                        moduleLoader.setStateChangeListener(SettingsFragment.this);

                        // The table is selected by the mbo id of the module named Registration.
                        final ListDataTable registrationTable = new ListDataTable(mActivity, configJsonModulesTable.getModuleMboId("Registration"));

                        // The registration module loads only when the table holds data. With an
                        // empty table, the click only logs, yet still returns true.
                        if (!registrationTable.isEmpty()) {
                            String moduleId = configJsonModulesTable.getRegistrationModuleId();
                            moduleLoader.start(moduleId, false);
                        }

                        return true;
                    }
                }
            );
        }

        if (mSmartApplication.isEnableCalculatorModulePref()) {
            //add preferences from Calculator Module
            addPreferencesFromResource(R.xml.calc_preferences);

            Preference myPref = findPreference("saveContent");
            myPref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {

                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // A new save dialog is built on each click and shown on the host
                            // activity.
                            SmartCalculatorViewSaveDialog dialogObj = new SmartCalculatorViewSaveDialog();
                            dialogObj.showMyCalcSaveDialog(getActivity());
                            return true;
                        }

                    }
            );
        }

        // Unlike the other sections, this flag is read from the static sAppCredentials. Its click
        // opens the separate settings activity rather than a fragment.
        if (SmartApplication.sAppCredentials.isGimbalEnabledInApp()) {
            addPreferencesFromResource(R.xml.gimbal_settings);

            findPreference("gimbalSettings").setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        mActivity.launchGimbalSettingsActivity();
                        return true;
                    }
                }
            );
        }

        if (mSmartApplication.isEnableInstructionModulePref()) {
            addPreferencesFromResource(R.xml.instruction_preferences);

            Preference myPref = findPreference(getResources().getString(R.string.instruction_module_preference_key));
            myPref.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {

                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        final FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        // The module is added with this fragment's getId() as the container and
                        // pushed onto the back stack, so Back removes it and returns here. A null
                        // result adds nothing.
                        final InstructionalModule moduleFrag = InstructionalModule.newInstance(getActivity());

                        if (moduleFrag != null) {
                            fragmentTransaction.add(getId(), moduleFrag);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            fragmentTransaction.commit();
                        }

                        return true;
                    }
                }
            );
        }

    }

	/**
	 * To make list background transparent, get the view container so it can be set back to -1 in on resume
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBackground = container;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 0 is a fully transparent color int, so the container shows nothing behind it while
		// paused.
		mBackground.setBackgroundColor(0);
	}

	/**
	 * Set background back to white
	 */
	@Override
	public void onResume() {
		super.onResume();
		// As a color int, -1 is 0xFFFFFFFF, which is opaque.
		mBackground.setBackgroundColor(-1);
	}
	
	/**
	 * Keeps a typed reference to the hosting activity
	 */
	@Override
	public void onAttach(Activity activity)
	{
	    super.onAttach(activity);
	    // The cast throws ClassCastException unless the host activity is a SmartModuleActivity.
	    mActivity = (SmartModuleActivity)activity;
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
     * Reached only through the registration click's loader. It replaces the loaded module's
     * arguments with a bundle that sets only detail view. RegistrationModule.onCreate then shows
     * the detail view with no GUID passed, so createContainerView looks the GUID up from the
     * table. The module is launched with true.
     */
    @Override
    public void onModuleLoaderComplete(Fragment module) {
        ActivityBase.setLogAnalyticsEvent(true);
        Bundle extras = new Bundle();
        extras.putString("key_shown_fragment_type", RegistrationModule.REG_SHOW_DETAIL_VIEW);
        module.setArguments(extras);
        mActivity.launchModuleContainer(module, true);
    }

    @Override
    public void onModuleLoaderError(String errorMsg) {

    }
}
