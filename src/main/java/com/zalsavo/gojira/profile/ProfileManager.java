/*
 * Keeps the current user Profile, stored under the "SerranoProfile" key of RulesFileManager as hex
 * text that AesCipher encrypts with a key derived from the device's Android ID. Custom attributes
 * are stored the same way under "SerranoCustom". The constructor loads the stored profile.
 * updateProfile waits for the context engine service, builds a new profile from the rule file with
 * ProfileCreator, stores it encrypted and tells the listener. Custom attributes are stored
 * separately and copied onto every profile loaded or built. setListener must come before
 * updateProfile or resetProfile, because both call the listener directly.
 */
package com.zalsavo.gojira.profile;

import android.content.Context;
import android.provider.Settings;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.fenrirel.json.JsonMapperRegistry;
import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.gojira.denali.DenaliConnector;
import com.zalsavo.gojira.rules.ProfileCreator;
import com.zalsavo.gojira.rules.RulesFileManager;
import com.zalsavo.gojira.engine.query.poi.RecordQuery;
import com.zalsavo.gojira.util.AesCipher;
import com.zalsavo.rules.RuleFileReader;

import java.io.InputStream;

public class ProfileManager {

   /**
    * Called after a rebuilt profile has been stored and after resetProfile.
    */
   public interface ProfileChangeListener {
      void onProfileUpdated(ProfileManager profileManager);
   }

   private final static PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(ProfileManager.class);
   private final static PublicLogger logger = PublicLoggerFactory.getLogger(ProfileManager.class);

   private final DenaliConnector connector;
   private final RulesFileManager keyValueStore;
   private final Context context;

   /**
    * Holds a single listener; setListener replaces any earlier one.
    */
   private ProfileChangeListener listener;
   /**
    * Handed to ProfileCreator on each rebuild; null until setProfileContext is called.
    */
   private Condition profileContext;
   private Profile profile;

   public ProfileManager(Context context, RulesFileManager keyValueStore, DenaliConnector connector) {
      this.context = context;
      this.connector = connector;
      this.keyValueStore = keyValueStore;
      // Loading in the constructor means getProfile returns the persisted profile, or null, before
      // any update has run.
      profile = loadPersistedProfile();
   }

   public final void setListener(ProfileChangeListener listener) {
      this.listener = listener;
   }

   /**
    * Transform the persisted profile back into a full blown profile object
    */
   private Profile loadPersistedProfile() {
      JsonMapper mapper = JsonMapperRegistry.getMapper();

      Profile loadedProfile = null;
      // Read serialized profile from storage
      String jsonProfile = keyValueStore.getString("SerranoProfile");

      // Decrypt the profile if it exists
      if (jsonProfile != null) {
         privateLogger.debug("Read profile: " + jsonProfile);
         try {
            // The first attempt uses the PBKDF2 key of AesCipher(false), the same mode that
            // updateProfile writes with.
            String clearTextProfile = new AesCipher(false).decryptHex(getAndroidId(context), jsonProfile);
            loadedProfile = mapper.readValue(Profile.class, clearTextProfile);
         } catch (Exception e) {
            logger.error("Could not parse persisted profile - retrying");
            try {
               // Retry with the deterministic key derivation
               logger.warn("Retrying profile parse");
               // The second attempt uses the seeded-generator key of AesCipher(true), so text
               // encrypted with that derivation can still be read.
               String clearTextProfile = new AesCipher(true).decryptHex(getAndroidId(context), jsonProfile);
               loadedProfile = mapper.readValue(Profile.class, clearTextProfile);
               logger.warn("Retry succeeded");
            } catch (Exception ff) {
               // Both exceptions are logged and loadedProfile stays null, so the manager starts
               // without a profile.
               logger.error("Could not parse persisted profile", e);
               logger.error("Could not parse persisted profile", ff);
            }
         }
      } else {
         privateLogger.debug("No persisted profile!");
         loadedProfile = null;
      }

      // Ensure custom attributes are set on relaunch
      // Otherwise they will be lost unless the profile is updated
      CustomAttributes attribs = loadCustomAttributes();
      // Stored attributes are applied only to a profile that loaded; on their own they never
      // create one.
      if ((attribs != null) && (loadedProfile != null)) {
         loadedProfile.setCustomAttributes(attribs);
      }

      return loadedProfile;
   }

   /**
    * Compute the profile from the rules and store it so we don't have to recompute it after a restart.
    */
   public final void updateProfile(boolean async) throws Exception {
      logger.info("Updating profile...");
      // Runs on the calling thread, where waitForService can block for up to five seconds and
      // throws if the service is still missing.
      privateUpdateProfile();
   }

   private void privateUpdateProfile() throws Exception {
      // Waiting comes first, so a missing service throws before any rules stream is opened.
      RecordQuery recordQuery = new RecordQuery(connector.waitForService());

      RuleFileReader reader = null;
      InputStream assetStream = keyValueStore.openRulesStream();
      // With no rules stream the method only logs, leaving both the current profile and storage
      // unchanged.
      if (assetStream != null) {
         reader = new RuleFileReader();
         reader.open(assetStream);
      } else {
         logger.error("No rules available");
         reader = null;
      }

      if (reader != null) {
         privateLogger.debug("Have rules...");
         // profileContext may be null here if setProfileContext was never called.
         Profile localProfile = new ProfileCreator(recordQuery, reader, profileContext).createProfile();
         if (localProfile != null) {
            CustomAttributes customAttributes = loadCustomAttributes();
            if (customAttributes != null) {
               localProfile.setCustomAttributes(customAttributes);
            }

            // Serialize the profile to a string
            String clearTextProfile = null;
            // A serialization failure leaves clearTextProfile null, so nothing is stored and the
            // previous profile remains.
            try {
               clearTextProfile = JsonMapperRegistry.getMapper().writeValueAsString(localProfile);
            } catch (Exception e) {
               logger.error("Failed to serialize profile as a Json object", e);
            }

            // Encrypt and store the profile
            if (clearTextProfile != null) {
               try {
                  String cipherTextProfile = new AesCipher(false).encryptHex(getAndroidId(context), clearTextProfile);
                  privateLogger.debug("Saving profile: " + cipherTextProfile);
                  keyValueStore.setString("SerranoProfile", cipherTextProfile);
                  // Update stored profile
                  profile = localProfile;
                  listener.onProfileUpdated(this);
                  logger.info("Profile updated");
               } catch (Exception e) {
                  logger.error("Could not encrypt profile - Profile not persisted ", e);
               }
            }
         } else {
            logger.warn("No profile created");
         }
      }
   }

   /**
    * Restore the custom attributes from local storage.
    *
    * @return CustomAttributes object from storage or null if error
    */
   public final CustomAttributes getCustomAttributes() {
      return loadCustomAttributes();
   }

   /**
    * Returns null both when nothing is stored and when decryption or parsing fails. Only the
    * PBKDF2 key is tried here, unlike the profile load.
    */
   private CustomAttributes loadCustomAttributes() {
      CustomAttributes customAttributes = null;

      // Read serialized custom attributes from storage
      String jsonCustomAttributes = keyValueStore.getString("SerranoCustom");

      // Decrypt and parse the custom attributes if they exist
      if (jsonCustomAttributes != null) {
         privateLogger.debug("Read custom Attributes: " + jsonCustomAttributes);

         JsonMapper mapper = JsonMapperRegistry.getMapper();
         try {
            String clearTextCustomAttributes = new AesCipher(false).decryptHex(getAndroidId(context), jsonCustomAttributes);
            customAttributes = mapper.readValue(CustomAttributes.class, clearTextCustomAttributes);
         } catch (Exception e) {
            logger.error("Could not parse persisted custom attributes", e);
            customAttributes = null;
         }
      } else {
         privateLogger.trace("No persisted custom attributes!");
         customAttributes = null;
      }
      return customAttributes;
   }

   /**
    * Store the custom attributes so we don't lose them.
    *
    * @param customAttributes
    *           the custom attributes to store.
    */
   public final void saveCustomAttributes(CustomAttributes customAttributes) {
      // Serialize the customAttributes to a string
      String clearTextCustomAttributes = null;
      // Only writes storage; the current profile keeps its old attributes until the next load or
      // updateProfile copies these on.
      try {
         clearTextCustomAttributes = JsonMapperRegistry.getMapper().writeValueAsString(customAttributes);
      } catch (Exception e) {
         logger.error("Failed to serialize custom attributes profile as a Json object", e);
      }

      // Encrypt and store the custom attributes
      if (clearTextCustomAttributes != null) {
         try {
            String cipherTextCustomAttributes = new AesCipher(false).encryptHex(getAndroidId(context), clearTextCustomAttributes);
            privateLogger.debug("Saving custom attributes: " + cipherTextCustomAttributes);
            keyValueStore.setString("SerranoCustom", cipherTextCustomAttributes);
            logger.info("Custom attributes updated");
         } catch (Exception e) {
            logger.error("Could not process custom attributes - not persisted ", e);
         }
      }
   }

   public final Profile getProfile() {
      return profile;
   }

   public final void setProfileContext(Condition profileContext) {
      this.profileContext = profileContext;
   }

   /**
    * Clears memory and storage, but "SerranoCustom" is kept and will be applied to the next
    * profile built.
    */
   public final void resetProfile() {
      profile = null;
      keyValueStore.removeString("SerranoProfile");
      listener.onProfileUpdated(this);
   }

   /**
    * Every key in this class is derived from this value, so text written under one Android ID does
    * not decrypt under another.
    */
   private static String getAndroidId(Context context) {
      return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
   }
}
