package com.zalsavo.faar.service.profile;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.exception.NoUserException;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestPutWorker;
import com.zalsavo.faar.service.rules.ProfileCache;
import com.zalsavo.gojira.denali.DenaliConnector;
import com.zalsavo.gojira.profile.ProfileManager;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeNotifierImpl;

/**
 * Profile service of server mode: before each generation the rules are brought up to date, and
 * each new profile (and each change of the custom attributes) is sent to the server with PUT
 * users/{id}/profile and told to the SDK's interest change listeners.
 */
public class ProfileUploader extends ClientProfileProcessor {
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(ProfileUploader.class);

    private final RestCall restCall;
    private final UrlBuilder urlBuilder;
    private final ProfileCache rulesCache;
    private final UserContextInterestChangeNotifierImpl interestChangeNotifier;

    public ProfileUploader(RestCall restCall, UrlBuilder urlBuilder, ProfileMapper mapper, ProfileManager profileManager,
            ProfileCache rulesCache, DenaliConnector connector, UserContextInterestChangeNotifierImpl interestChangeNotifier) {
        super(mapper, profileManager, connector);
        this.restCall = restCall;
        this.urlBuilder = urlBuilder;
        this.rulesCache = rulesCache;
        this.interestChangeNotifier = interestChangeNotifier;
    }

    @Override
    public void generateProfile() throws Exception {
        if (isEnabled()) {
            rulesCache.update();
        }
        super.generateProfile();
    }

    @Override
    public void setCustomAttributes(CustomAttributes customAttributes) {
        super.setCustomAttributes(customAttributes);
        upload();
    }

    @Override
    public void onProfileUpdated(ProfileManager manager) {
        super.onProfileUpdated(manager);
        upload();
        interestChangeNotifier.notifyInterestChanged(getProfile());
    }

    private void upload() {
        Profile profile = getProfile();
        if (profile == null) {
            return;
        }
        String url;
        try {
            url = urlBuilder.buildUserUrl("profile");
        } catch (NoUserException e) {
            logger.debug("No user, profile not sent");
            return;
        }
        new RestPutWorker(restCall).put(url, profile, new ServiceCallback<Void>() {
            @Override
            public void success(Void result) {
                logger.debug("Profile sent");
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                logger.debug("Profile not sent: {} {}", errorCode, errorMessage);
            }
        });
    }
}
