package com.zalsavo.faar.plugin.privateapi;

import android.app.Activity;
import android.provider.Settings;

/**
 * Wi-Fi during sleep: on when the sleep policy keeps Wi-Fi on while the screen is off.
 */
public class WifiSleepPolicySensor extends SettingsSensor {
    public WifiSleepPolicySensor(Activity activity) {
        super(activity, android.R.drawable.ic_lock_idle_alarm, "Keep Wi-Fi on during sleep", Settings.ACTION_WIFI_IP_SETTINGS);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean isEnabled() {
        return Settings.Global.getInt(activity.getContentResolver(), Settings.Global.WIFI_SLEEP_POLICY,
                Settings.Global.WIFI_SLEEP_POLICY_NEVER) == Settings.Global.WIFI_SLEEP_POLICY_NEVER;
    }
}
