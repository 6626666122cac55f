package com.lormeno.mobileapp.modules.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;

/**
 * The app's global settings screen as a module container: it puts its settings fragment in the
 * activity's content layout.
 */
public class SettingsModule extends FragmentBase {

    /** @return the settings screen this module shows */
    protected Fragment createSettingsFragment() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, createSettingsFragment(),
                FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        setBackground();
        configureModuleContainerSize();
    }
}
