package com.zalsavo.faar.service.profile;

import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.fenrirel.profileengine.ProfileEngine;
import com.zalsavo.gojira.denali.DenaliConnector;
import com.zalsavo.gojira.profile.ProfileManager;

import java.util.Arrays;
import java.util.List;

/**
 * Profile service that works on the device only. Collection is the context engine's position
 * logging and place learning; the profile is made by the profile manager and passed on to the
 * profile engine's listeners.
 */
public class ClientProfileProcessor implements ProfileProcessor {
    static final List<String> COLLECTING_PLUGINS = Arrays.asList(
            "com.qualcomm.denali.contextEngineService.PositionLogger",
            "com.qualcomm.denali.contextEngineService.VUInferenceEngine");

    protected final ProfileMapper mapper;
    protected final ProfileManager profileManager;
    private final DenaliConnector connector;
    private volatile boolean enabled;
    private ProfileEngine profileEngine;

    public ClientProfileProcessor(ProfileMapper mapper, ProfileManager profileManager, DenaliConnector connector) {
        this.mapper = mapper;
        this.profileManager = profileManager;
        this.connector = connector;
    }

    @Override
    public void generateProfile() throws Exception {
        if (enabled) {
            profileManager.updateProfile(false);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void enableCollection() {
        enabled = true;
        engine().enablePlugins(COLLECTING_PLUGINS);
    }

    @Override
    public void disableCollection() {
        enabled = false;
        engine().disablePlugins(COLLECTING_PLUGINS);
    }

    @Override
    public void disableAndClear() {
        enabled = false;
        engine().disablePluginsAndDropDatabase(COLLECTING_PLUGINS);
        profileManager.resetProfile();
    }

    @Override
    public Profile getGojiraProfile() {
        return profileManager.getProfile();
    }

    @Override
    public Profile getProfile() {
        return mapper.map(profileManager.getProfile());
    }

    @Override
    public CustomAttributes getCustomAttributes() {
        return profileManager.getCustomAttributes();
    }

    @Override
    public void setCustomAttributes(CustomAttributes customAttributes) {
        profileManager.saveCustomAttributes(customAttributes);
    }

    @Override
    public void setProfileEngine(ProfileEngine profileEngine) {
        this.profileEngine = profileEngine;
    }

    /**
     * Passes the new profile on to the profile engine, whose listeners are then told.
     */
    @Override
    public void onProfileUpdated(ProfileManager manager) {
        if (profileEngine instanceof ProfileManager.ProfileChangeListener) {
            ((ProfileManager.ProfileChangeListener) profileEngine).onProfileUpdated(manager);
        }
    }

    private com.qualcomm.denali.contextEngineService.DenaliContextEngineService engine() {
        try {
            return connector.waitForService();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for the context engine", e);
        }
    }
}
