package com.lormeno.mobileapp.components.gimbal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's context-services choices, in the prefs file "GimbalPrefs": whether the services are
 * on, and whether the one-time opt-in offer has been answered.
 */
public class GimbalPrefs {

    private static final String PREFS_FILE = "GimbalPrefs";
    private static final String KEY_SERVICES_ENABLED = "gimbal_services_enabled";
    private static final String KEY_ONE_SHOT_ENABLE_TAKEN = "gimbal_one_shot_enable_taken";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public static boolean isOneShotEnableGimbalTaken(Context context) {
        return prefs(context).getBoolean(KEY_ONE_SHOT_ENABLE_TAKEN, false);
    }

    public static void setOneShotEnableGimbalTaken(Context context) {
        prefs(context).edit().putBoolean(KEY_ONE_SHOT_ENABLE_TAKEN, true).apply();
    }

    public static boolean isGimbalServicesEnabled(Context context) {
        return prefs(context).getBoolean(KEY_SERVICES_ENABLED, false);
    }

    public static void setGimbalServicesEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_SERVICES_ENABLED, enabled).apply();
    }
}
