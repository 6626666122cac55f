package com.zalsavo.faar.protocol;

/**
 * An app as it registers with the service: API key, signing fingerprint, package name
 * (identifier), platform and whether it shows its own opt-in. Its toString is used as a cache key,
 * so it names every field.
 */
public class Application {

    private String apiKey;
    private String fingerprint;
    private String identifier;
    private String platform;
    private boolean customOptIn;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public boolean isCustomOptIn() {
        return customOptIn;
    }

    public void setCustomOptIn(boolean customOptIn) {
        this.customOptIn = customOptIn;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((apiKey == null) ? 0 : apiKey.hashCode());
        result = prime * result + ((fingerprint == null) ? 0 : fingerprint.hashCode());
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        result = prime * result + ((platform == null) ? 0 : platform.hashCode());
        result = prime * result + (customOptIn ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Application other = (Application) obj;
        return same(apiKey, other.apiKey) && same(fingerprint, other.fingerprint)
                && same(identifier, other.identifier) && same(platform, other.platform)
                && customOptIn == other.customOptIn;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "Application [apiKey=" + apiKey + ", fingerprint=" + fingerprint + ", identifier=" + identifier
                + ", platform=" + platform + ", customOptIn=" + customOptIn + "]";
    }
}
