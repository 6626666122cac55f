package com.lormeno.mobileapp.modules.settings;

import android.support.v4.app.Fragment;

/**
 * The context (location services) settings screen as a module container. An mboId in the
 * arguments (key_mboId) is passed on to the settings fragment.
 */
public class GimbalSettingsModule extends SettingsModule {

    @Override
    protected Fragment createSettingsFragment() {
        String mboId = getArguments() != null ? getArguments().getString("key_mboId") : null;
        return GimbalSettingsFragment.newInstance(mboId);
    }
}
