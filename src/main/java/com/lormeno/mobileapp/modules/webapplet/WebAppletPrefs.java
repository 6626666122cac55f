/*
 * Stores, in a private per-applet SharedPreferences file, the installed applet version and whether
 * a downloaded zip is available locally.
 */
package com.lormeno.mobileapp.modules.webapplet;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormeno.mobileapp.preferences.SmartPrefsBase;

public final class WebAppletPrefs extends SmartPrefsBase {

    public static final String FILE_WEB_APP = "WebApplet_%s";
    public static final String KEY_WEB_APPLET_VERSION = "web_applet_version";
    public static final String KEY_WEB_APPLET_LOCAL = "web_applet_local";

    /**
     * One Editor is created up front and reused; every commit writes synchronously and returns
     * whether the write succeeded.
     */
    private SharedPreferences.Editor mEd;
    private SharedPreferences mPrefs;

    public WebAppletPrefs(Context ctx, String fileName) {
        super(ctx, fileName);

        mPrefs = ctx.getSharedPreferences(mPrefsFile, Context.MODE_PRIVATE);
        mEd = mPrefs.edit();
    }

    public boolean commitWebAppletVersion(double value) {
        // SharedPreferences has no double type, so the value is stored as its raw long bits;
        // getDoubleValue reverses this.
        mEd.putLong(KEY_WEB_APPLET_VERSION, Double.doubleToLongBits(value));
        return mEd.commit();
    }

    public boolean commitWebAppletZipLocal(boolean isLocal) {
        mEd.putBoolean(KEY_WEB_APPLET_LOCAL, isLocal);
        return mEd.commit();
    }

    public double getDoubleValue(String key, double def_value) {
        // The default is encoded the same way, so a missing key returns def_value unchanged, such
        // as -1 for the version.
        return Double.longBitsToDouble(mPrefs.getLong(key, Double.doubleToLongBits(def_value)));
    }

    public boolean getBooleanValue(String key, boolean def_value) {
        return mPrefs.getBoolean(key, def_value);
    }

    /**
     * For mboId "42" this gives "WebApplet_42".
     */
    public static String formatWebAppletPrefsFile(String mboId) {
        return String.format(FILE_WEB_APP, mboId);
    }

}
