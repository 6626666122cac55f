package com.dorrizo.usercontext.protocol;

/**
 * The permissions the user granted: the SDK as a whole, location (places) and profile (interests).
 */
public class ContextConnectorPermissions {

    private boolean enabled;
    private boolean locationEnabled;
    private boolean profileEnabled;

    public ContextConnectorPermissions() {
    }

    public ContextConnectorPermissions(boolean enabled, boolean locationEnabled, boolean profileEnabled) {
        this.enabled = enabled;
        this.locationEnabled = locationEnabled;
        this.profileEnabled = profileEnabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public boolean isProfileEnabled() {
        return profileEnabled;
    }

    public void setProfileEnabled(boolean profileEnabled) {
        this.profileEnabled = profileEnabled;
    }

    @Override
    public String toString() {
        return "ContextConnectorPermissions [enabled=" + enabled + ", locationEnabled=" + locationEnabled
                + ", profileEnabled=" + profileEnabled + "]";
    }
}
