/*
 * Sends place events to listeners only while the geofence permission is enabled. Each new listener
 * is wrapped in a HandlerPlaceEventListener, so delivery is queued on the Looper of the thread
 * that registers it.
 */
package com.dorrizo.usercontext.internal.place;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.internal.GeofencePermissionProcessor;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventListener;
import com.dorrizo.usercontext.privateapi.util.Notifier;
import com.dorrizo.usercontext.protocol.PlaceEvent;

public class PlaceEventNotifier extends Notifier<PlaceEventListener> implements UserContextPlaceEventListener {
   private static PublicLogger publicLogger = PublicLoggerFactory.getLogger(PlaceEventNotifier.class);

   private GeofencePermissionProcessor permissionProcessor;
   
   public PlaceEventNotifier(GeofencePermissionProcessor permissionProcessor) {
      this.permissionProcessor = permissionProcessor;
   }
   
   @Override
   public synchronized void addListener(PlaceEventListener listener) {
      HandlerPlaceEventListener proxyListener = new HandlerPlaceEventListener(listener);
      // Both the original listener and its proxy are passed to the base Notifier.
      super.addListener(listener, proxyListener);
   }

   @Override
   public void notifyPlaceEvent(PlaceEvent event) {
      if (permissionProcessor.isEnabled()) {
         for (final PlaceEventListener listener : getListeners()) {
            // An exception from one listener is logged and the loop goes on with the rest, so one
            // failing listener does not stop delivery to the others.
            try {
               listener.placeEvent(event);
            } catch (Exception e) {
               publicLogger.error("Listener failed", e);
            }
         }
      }
   }
}
