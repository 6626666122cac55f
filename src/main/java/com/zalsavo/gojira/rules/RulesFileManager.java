package com.zalsavo.gojira.rules;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrirel.profileengine.InvalidRuleException;
import com.zalsavo.rules.RuleFileReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Chooses the rules file the profile is made with: the one taken from the server when there is
 * one, else the one named among the app's assets. A file is only taken into use once it reads as
 * valid rules. Also keeps the profile engine's stored strings (the encrypted profile and custom
 * attributes) in the preferences file com.zalsavo.gojira.profile.
 */
public class RulesFileManager {
    private final Context context;
    private final RuleEnginePrefs prefs;
    private final SharedPreferences store;

    public RulesFileManager(Context context, RuleEnginePrefs prefs) {
        this.context = context;
        this.prefs = prefs;
        this.store = context.getSharedPreferences("com.zalsavo.gojira.profile", Context.MODE_PRIVATE);
    }

    /**
     * @param path absolute path of a downloaded rules file
     */
    public void useExternalRules(String path) throws InvalidRuleException, IOException {
        new RuleFileReader().open(new FileInputStream(path));
        prefs.setExternalRulesFilename(path);
    }

    /**
     * @param filename name of a rules file among the app's assets
     */
    public void validateAssetRules(String filename) throws InvalidRuleException, IOException {
        new RuleFileReader().open(context.getAssets().open(filename));
        prefs.setAssetRulesFilename(filename);
    }

    /**
     * The rules in use, or null when there are none.
     */
    public InputStream openRulesStream() throws IOException {
        String external = prefs.getExternalRulesFilename();
        if (external != null && new File(external).length() > 0) {
            return new FileInputStream(external);
        }
        String asset = prefs.getAssetRulesFilename();
        return asset != null ? context.getAssets().open(asset) : null;
    }

    public String getString(String key) {
        return store.getString(key, null);
    }

    public void setString(String key, String value) {
        store.edit().putString(key, value).commit();
    }

    public void removeString(String key) {
        store.edit().remove(key).commit();
    }
}
