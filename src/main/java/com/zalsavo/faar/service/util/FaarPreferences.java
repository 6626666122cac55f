package com.zalsavo.faar.service.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own switches and push identifiers, kept in the "FaarPrefs" preferences file. In
 * client-only mode there is no server to register a push token with, so none is reported.
 */
public class FaarPreferences {
    private static final String PROFILE_GENERATION = "PROFILE_GENERATION_ENABLED";
    private static final String LOCATION_MONITOR_OFF = "LOCATION_MONITOR_OFF";
    private static final String PUSH_TOKEN = "PUSH_TOKEN";
    private static final String PUSH_REGISTRATION_ID = "PUSH_REGISTRATION_ID";
    private static final String APP_VERSION = "APP_VERSION";

    private final SharedPreferences preferences;
    private final boolean clientOnly;

    public FaarPreferences(Context context, boolean clientOnly) {
        this.preferences = context.getSharedPreferences("FaarPrefs", Context.MODE_PRIVATE);
        this.clientOnly = clientOnly;
    }

    /**
     * On until switched off; in server mode the user's interests permission then decides.
     */
    public boolean isProfileGenerationEnabled() {
        return preferences.getBoolean(PROFILE_GENERATION, true);
    }

    public void enableProfileGeneration() {
        preferences.edit().putBoolean(PROFILE_GENERATION, true).commit();
    }

    public void disableProfileGeneration() {
        preferences.edit().putBoolean(PROFILE_GENERATION, false).commit();
    }

    public boolean isLocationMonitorOff() {
        return preferences.getBoolean(LOCATION_MONITOR_OFF, false);
    }

    public void disableLocationMonitor() {
        preferences.edit().putBoolean(LOCATION_MONITOR_OFF, true).commit();
    }

    public void enableLocationMonitor() {
        preferences.edit().putBoolean(LOCATION_MONITOR_OFF, false).commit();
    }

    public String getPushToken() {
        return clientOnly ? null : preferences.getString(PUSH_TOKEN, null);
    }

    public String getPushRegistrationId() {
        return preferences.getString(PUSH_REGISTRATION_ID, null);
    }

    public void setPushToken(String pushToken) {
        preferences.edit().putString(PUSH_TOKEN, pushToken).commit();
    }

    public void setPushRegistrationId(String registrationId) {
        preferences.edit().putString(PUSH_REGISTRATION_ID, registrationId).commit();
    }

    /** The app version the server last learned of, or null. */
    public String getAppVersion() {
        return preferences.getString(APP_VERSION, null);
    }

    public void setAppVersion(String appVersion) {
        preferences.edit().putString(APP_VERSION, appVersion).commit();
    }
}
