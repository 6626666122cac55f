package com.zalsavo.gojira.rules;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rules engine's settings, in the preferences file com.zalsavo.gojira.rules: the version
 * (ETag) of the rules last taken from the server, and which rules file is in use.
 */
public class RuleEnginePrefs {
    private static final String RULES_VERSION = "RULES_VERSION";
    private static final String EXTERNAL_RULES = "EXTERNAL_RULES_FILE";
    private static final String ASSET_RULES = "ASSET_RULES_FILE";

    private final SharedPreferences preferences;

    public RuleEnginePrefs(Context context) {
        preferences = context.getSharedPreferences("com.zalsavo.gojira.rules", Context.MODE_PRIVATE);
    }

    /**
     * Empty, never null, before any rules were taken from the server.
     */
    public String getRulesVersion() {
        return preferences.getString(RULES_VERSION, "");
    }

    public void setRulesVersion(String version) {
        preferences.edit().putString(RULES_VERSION, version).commit();
    }

    /**
     * Absolute path of the rules file taken from the server, or null.
     */
    public String getExternalRulesFilename() {
        return preferences.getString(EXTERNAL_RULES, null);
    }

    public void setExternalRulesFilename(String path) {
        preferences.edit().putString(EXTERNAL_RULES, path).commit();
    }

    /**
     * Name of the rules file among the app's assets, or null.
     */
    public String getAssetRulesFilename() {
        return preferences.getString(ASSET_RULES, null);
    }

    public void setAssetRulesFilename(String filename) {
        preferences.edit().putString(ASSET_RULES, filename).commit();
    }
}
