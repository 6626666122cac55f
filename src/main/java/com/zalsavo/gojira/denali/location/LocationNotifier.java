/*
 * Turns each LocationFix from an attached provider into a context-engine Location and passes it to
 * every registered LocationListener. ListenerSupport holds the listeners. The overridden start and
 * stop subscribe this notifier to the provider and unsubscribe it. attachProcessor subscribes at
 * once when listeners already exist, and only one non-null provider can ever be attached.
 */
package com.zalsavo.gojira.denali.location;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.location.FixListener;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.LocationFixProvider;
import com.zalsavo.faar.service.util.ListenerSupport;
import com.qualcomm.denali.contextEngineService.dataAbstraction.Location;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationAndroidImpl;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationListener;

public class LocationNotifier extends ListenerSupport<LocationListener> implements FixListener {
   private static PublicLogger log = PublicLoggerFactory.getLogger(LocationNotifier.class);

   private LocationFixProvider processor;

   private void notifyListeners(Location location) {
      // A listener that throws is logged and skipped, so the remaining listeners still receive the
      // location.
      for (LocationListener listener : this) {
         try {
            listener.onLocationChanged(location);
         } catch (Exception e) {
            log.error("LocationListener failed - continuing", e);
         }
      }
      // Runs after the loop rather than inside it, so the listener set is not changed while it is
      // being iterated.
      cleanupDeadReferences();
   }

   @Override
   public void notifyFix(LocationFix locationFix) {
      // convert LocationFix to Location
      LocationAndroidImpl androidLocation = new LocationAndroidImpl(locationFix.getProvider() + "-faar");
      androidLocation.setLatitude(locationFix.getLatitude());
      androidLocation.setLongitude(locationFix.getLongitude());
      androidLocation.setAccuracy(locationFix.getAccuracy());
      androidLocation.setTime(locationFix.getTime());

      notifyListeners(androidLocation);
   }

   @Override
   public synchronized void start() {
      if (processor != null) {
         processor.addListener(this);
      }
   }

   @Override
   public synchronized void stop() {
      if (processor != null) {
         processor.removeListener(this);
      }
   }

   /**
    * Throws if a processor is already attached.
    * 
    * @param processor
    */
   public final synchronized void attachProcessor(LocationFixProvider processor) {
      // A second non-null attach throws instead of replacing the provider, which would leave this
      // notifier subscribed on the old one. Attaching null while none is set keeps later attaches
      // allowed.
      if (this.processor != null) {
         throw new RuntimeException("Leaking listener on old processor");
      }
      this.processor = processor;
      // Listeners added before any provider existed had nothing to subscribe to, so the
      // subscription happens here.
      if ((this.processor != null) && (getListenerCount() > 0)) {
         processor.addListener(this);
      }
   }
}
