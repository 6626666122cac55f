package com.zalsavo.faar.plugin.privateapi;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * GPS location: on when the GPS provider is enabled.
 */
public class GPSSensor extends SettingsSensor {
    public GPSSensor(Activity activity) {
        super(activity, android.R.drawable.ic_menu_mylocation, "Turn on GPS", Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    }

    @Override
    public boolean isEnabled() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
