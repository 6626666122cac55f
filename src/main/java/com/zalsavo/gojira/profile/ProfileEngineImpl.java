/*
 * Implements ProfileEngine by delegation. Rule-file calls go to RulesFileManager, while profile
 * reads and collection on or off go to ProfileService. As a ProfileChangeListener it turns each
 * ProfileManager update into a notification of its own ProfileListeners through
 * ProfileListenerHub, passing itself as the engine.
 */
package com.zalsavo.gojira.profile;

import com.fenrirel.profile.Profile;
import com.fenrirel.profileengine.InvalidRuleException;
import com.fenrirel.profileengine.ProfileEngine;
import com.fenrirel.profileengine.ProfileListener;
import com.fenrirel.profileengine.performance.Performance;
import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.gojira.profile.ProfileManager.ProfileChangeListener;
import com.zalsavo.gojira.rules.RulesFileManager;

import java.io.IOException;

public final class ProfileEngineImpl implements ProfileEngine, ProfileChangeListener {
   private final ProfileListenerHub listeners = new ProfileListenerHub();
   private final RulesFileManager store;
   private final ProfileService profileService;

   public ProfileEngineImpl(RulesFileManager store, ProfileService profileService) {
      this.store = store;
      this.profileService = profileService;
   }

   @Override
   public final void setRulesFile(String filename) throws InvalidRuleException, IOException {
      // Any InvalidRuleException or IOException from the store reaches the caller unchanged.
      store.validateAssetRules(filename);
   }

   @Override
   public final void setExternalRulesFile(String filename) throws InvalidRuleException, IOException {
      store.useExternalRules(filename);
   }

   @Override
   public final Performance getPerformance() {
      throw new RuntimeException("Not implemented");
   }

   @Override
   public final Profile getProfile() {
      // Read from ProfileService on every call; this engine keeps no profile of its own.
      return profileService.getGojiraProfile();
   }

   @Override
   public final void addProfileListener(ProfileListener listener) {
      listeners.addListener(listener);
   }

   @Override
   public final void removeProfileListener(ProfileListener listener) {
      listeners.removeListener(listener);
   }

   @Override
   public final void onProfileUpdated(ProfileManager profileManager) {
      // The ProfileManager argument is not passed on; listeners receive this engine instead.
      listeners.notifyListeners(this);
   }

   @Override
   public final boolean isEnabled() {
      return profileService.isEnabled();
   }

   @Override
   public final void startProfiling() {
      profileService.enableCollection();
   }

   @Override
   public final void stopProfiling() {
      profileService.disableCollection();
   }
}
