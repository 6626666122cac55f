/*
 * Forwards private place changes and deletions to listeners while the geofence permission is
 * enabled. Each listener is registered together with a HandlerPlaceListener proxy. Notifications
 * are caught per listener, so a failure is logged without stopping delivery to the rest.
 */
package com.dorrizo.usercontext.internal.place;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.dorrizo.usercontext.PlaceListener;
import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.internal.GeofencePermissionProcessor;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceListener;
import com.dorrizo.usercontext.privateapi.util.Notifier;
import com.dorrizo.usercontext.protocol.Place;

public class PlaceNotifier extends Notifier<PlaceListener> implements UserContextPlaceListener {
   private static PublicLogger publicLogger = PublicLoggerFactory.getLogger(PlaceNotifier.class);

   private PrivatePlaceMapper privatePlaceMapper;
   private GeofencePermissionProcessor permissionProcessor;

   public PlaceNotifier(PrivatePlaceMapper privatePlaceMapper, GeofencePermissionProcessor permissionProcessor) {
      this.privatePlaceMapper = privatePlaceMapper;
      this.permissionProcessor = permissionProcessor;
   }

   @Override
   public synchronized void addListener(PlaceListener listener) {
      // Unlike HandlerPlaceEventListener, HandlerPlaceListener holds the listener strongly.
      HandlerPlaceListener proxyListener = new HandlerPlaceListener(listener);
      super.addListener(listener, proxyListener);
   }

   @Override
   public void notifyPlaceChanged(PrivatePlace privatePlace) {
      if (permissionProcessor.isEnabled()) {
         // Mapping happens once per change, before the loop, and only when the permission is
         // enabled, so every listener gets the same Place object.
         Place place = privatePlaceMapper.map(privatePlace);
         for (PlaceListener listener : getListeners()) {
            try {
               listener.placeChanged(place);
            } catch (Exception e) {
               publicLogger.error("Listener failed", e);
            }
         }
      }
   }

   @Override
   public void notifyPlaceDeleted(Long id) {
      // Deletions send only the id, with no mapping, and the call does nothing when the permission
      // is disabled.
      if (permissionProcessor.isEnabled()) {
         for (PlaceListener listener : getListeners()) {
            try {
               listener.placeDeleted(id);
            } catch (Exception e) {
               publicLogger.error("Listener failed", e);
            }
         }
      }
   }
}
