package com.zalsavo.faar.service;

import android.content.Context;
import android.content.pm.PackageManager;

import com.zalsavo.faar.service.util.FaarPreferences;

/**
 * Compares the app's version with the one the server last learned of (stored in the SDK's
 * preferences when push registration succeeds).
 */
public class AppVersionTracker {
    private final Context context;
    private final FaarPreferences preferences;

    public AppVersionTracker(Context context, FaarPreferences preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    public boolean hasVersionChanged() {
        return !getCurrentVersion().equals(preferences.getAppVersion());
    }

    public void saveCurrentVersion() {
        preferences.setAppVersion(getCurrentVersion());
    }

    /**
     * The version code, as text; "0" when the package cannot be read.
     */
    public String getCurrentVersion() {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }
}
