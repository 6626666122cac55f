package com.dorrizo.usercontext.protocol;

/**
 * Identifies the app when it registers with the service: its API key, package name, signing
 * fingerprint and whether it shows its own opt-in screen.
 */
public class ApplicationCredentials {

    private String apiKey;
    private String packageName;
    private String fingerprint;
    private boolean customOptIn;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public boolean isCustomOptIn() {
        return customOptIn;
    }

    public void setCustomOptIn(boolean customOptIn) {
        this.customOptIn = customOptIn;
    }
}
