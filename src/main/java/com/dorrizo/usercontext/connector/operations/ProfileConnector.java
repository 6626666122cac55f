package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.privateapi.RemoteProfileMapper;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * ProfileConnector contains only those methods related to profile services.
 *
 */
public final class ProfileConnector {

    private final ProfileService profileService;
    private final InterestsProcessor interestsProcessor;
    private final RemoteProfileMapper profileMapper;

    /**
     * Constructs a new instance of this profile connector.
     *
     * @param interestsProcessor InterestsProcessor to determine if profiling is allowed
     * @param profileService     ProfileService to communicate with
     */
    public ProfileConnector(InterestsProcessor interestsProcessor,
                            ProfileService profileService) {
        this.interestsProcessor = interestsProcessor;
        this.profileService = profileService;
        this.profileMapper = new RemoteProfileMapper();
    }


    /**
     * Synchronously returns the User Interest Profile for this instance of User Context Connector
     * <p>
     * This method is used to return the User Interest Profile for this instance of User Context
     * Connector.
     * </p>
     *
     * @param callback non-null callback that will be called to notify result of this method execution
     */
    public final void getProfile(Callback<com.dorrizo.usercontext.protocol.profile.Profile> callback) {
        // When profiling is not allowed, the profile service is never queried.
        if (!interestsProcessor.isProfilingAllowed()) {
            callback.failure(ContextConnectorError.NO_PROFILE_PERMISSION.getErrorCode(), ContextConnectorError.NO_PROFILE_PERMISSION.getErrorMessage());
            return;
        }


        // Despite the callback, this runs synchronously, and the callback is called exactly once
        // before the method returns.
        com.fenrirel.profile.Profile remoteProfile = profileService.getProfile();
        boolean isProfileUnavailable = false;
        // A missing profile and a profile with no attributes are both reported as
        // PROFILE_NOT_GENERATED. A non-null profile must return a non-null attribute collection.
        if (remoteProfile == null || remoteProfile.getAttributes().size() == 0) {
            //None of the attributes have been generated yet
            isProfileUnavailable = true;
        }


        if (isProfileUnavailable) {
            callback.failure(ContextConnectorError.PROFILE_NOT_GENERATED.getErrorCode(), ContextConnectorError.PROFILE_NOT_GENERATED.getErrorMessage());
            return;
        }
        callback.success(profileMapper.map(remoteProfile));
    }

}
