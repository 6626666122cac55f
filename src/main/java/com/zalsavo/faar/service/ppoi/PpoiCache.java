package com.zalsavo.faar.service.ppoi;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which personal points of interest the server last received, in the preferences file
 * com.zalsavo.faar.cache.Ppoi.
 */
public class PpoiCache {
    private static final String SENT = "SENT";

    private final SharedPreferences preferences;

    public PpoiCache(Context context) {
        preferences = context.getSharedPreferences("com.zalsavo.faar.cache.Ppoi", Context.MODE_PRIVATE);
    }

    public String getSent() {
        return preferences.getString(SENT, null);
    }

    public void putSent(String signature) {
        preferences.edit().putString(SENT, signature).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
