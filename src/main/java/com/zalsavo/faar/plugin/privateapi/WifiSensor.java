package com.zalsavo.faar.plugin.privateapi;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Wi-Fi: on when Wi-Fi is enabled or always available for scanning.
 */
public class WifiSensor extends SettingsSensor {
    public WifiSensor(Activity activity) {
        super(activity, android.R.drawable.ic_menu_compass, "Turn on Wi-Fi", Settings.ACTION_WIFI_SETTINGS);
    }

    @Override
    public boolean isEnabled() {
        WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && (manager.isWifiEnabled() || manager.isScanAlwaysAvailable());
    }
}
