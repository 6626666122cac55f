/*
 * Exposes interest profile and custom-attribute operations on top of InternalContextConnector.
 * requestProfile goes through authenticate and a request object built by the RequestFactory.
 * setCustomAttributes and getCustomAttributes call the ProfileService directly, converting between
 * protocol and internal attribute types with RemoteProfileMapper.
 */
package com.dorrizo.usercontext.internal.interests;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.profile.ProfileService;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.mapper.privateapi.RemoteProfileMapper;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeListener;
import com.dorrizo.usercontext.internal.interests.privateapi.InternalInterestsConnector;
import com.dorrizo.usercontext.privateapi.InternalContextConnector;
import com.dorrizo.usercontext.privateapi.RequestFactory;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;

public class InterestsContextConnector extends InternalContextConnector implements InternalInterestsConnector {
   private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(InterestsContextConnector.class);
   private RemoteProfileMapper profileMapper;
   private ProfileService profileService;

   public InterestsContextConnector(ServiceComponent serviceComponent, RequestFactory requestFactory,
         RemoteProfileMapper profileMapper, UserContextInterestChangeListener interestChangeListener) {
      super(serviceComponent, requestFactory);
      this.profileMapper = profileMapper;
      profileService = serviceComponent.getProfileService();
      // Each construction calls addListener on the interest change notifier from the processor
      // factory with the given listener.
      this.getProcessorFactory().getInterestChangeNotifier().addListener(interestChangeListener);
   }

   @Override
   public void requestProfile(Callback<Profile> callback) {
      logger.trace("Call getProfile");
      // The request is built and run only when authenticate(callback) returns true, and a fresh
      // profile request is created on each call.
      if (authenticate(callback)) {
         getRequestFactory().getProfileRequest(getProcessorFactory().getInterestsProcessor(), getProcessorFactory().getProfileService()).getProfile(callback);
      }
   }

   @Override
   public void setCustomAttributes(CustomAttributes customAttributes) {
      // Custom attributes skip the authenticate step that requestProfile uses and are mapped
      // before being stored.
      com.fenrirel.profile.CustomAttributes internalCustomAttributes = profileMapper.map(customAttributes);
      profileService.setCustomAttributes(internalCustomAttributes);
   }

   @Override
   public CustomAttributes getCustomAttributes() {
      com.fenrirel.profile.CustomAttributes internalCustomAttributes = profileService.getCustomAttributes();
      return profileMapper.map(internalCustomAttributes);
   }
}
