/*
 * Combines asynchronous, authenticated place requests with direct control of geofence monitoring
 * and monitoring filters. Each request method checks authenticate(callback), asks the
 * RequestFactory for a new request object fed with services from the processor factory, and starts
 * it with the callback. Monitoring methods read and set the runnable and background flags of the
 * GeofenceProcessor taken from the service component. Filter methods add to or remove from the
 * PlaceMonitorFilters it supplies. Construction also registers the given place and place event
 * listeners with their notifiers.
 */
package com.dorrizo.usercontext.internal.place;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.internal.place.privateapi.InternalPlaceConnector;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventListener;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceListener;
import com.dorrizo.usercontext.privateapi.InternalContextConnector;
import com.dorrizo.usercontext.privateapi.RequestFactory;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;

import java.util.List;

public class PlaceContextConnector extends InternalContextConnector implements InternalPlaceConnector {
   private static final PublicLogger logger = PublicLoggerFactory.getLogger(PlaceContextConnector.class);
   private LocationCache locationCache;
   private GeofenceProcessor geofenceProcessor;
   private PlaceMonitorFilters placeMonitorFilters;
   public PlaceContextConnector(ServiceComponent serviceComponent, RequestFactory requestFactory, UserContextPlaceListener placeListener, UserContextPlaceEventListener placeEventListener) {
      super(serviceComponent, requestFactory);
      this.locationCache = serviceComponent.getLocationDataSource();
      this.geofenceProcessor = serviceComponent.getGeofenceProcessor();
      // The filter set comes from the service component's getPlaceMapper, which returns a
      // PlaceMonitorFilters.
      this.placeMonitorFilters = serviceComponent.getPlaceMapper();
      // These registrations happen once for each constructed connector.
      getProcessorFactory().getPlaceNotifier().addListener(placeListener);
      getProcessorFactory().getPlaceEventNotifier().addListener(placeEventListener);
   }
   
   @Override
   public void requestLatestPlaceEvents(Callback<List<PlaceEvent>> callback) {
      logger.info("Call getLatestPlaceEvent");
      // When authenticate returns false, the request is never built.
      if (authenticate(callback)) {
         // Place events are assembled from the activity, user agent, user data, place bubble, REST
         // and geofence services, and a new request object is built for every call.
         getRequestFactory().getLatestPlaceEventRequest(getProcessorFactory().getActivityService(), getProcessorFactory().getUserAgentCache(),
               getProcessorFactory().getUserDataService(), getProcessorFactory().getPlaceBubbleService(), getProcessorFactory().getRestGateway(), getProcessorFactory().getGeofenceProcessor())
               .fetchPlaceEvents(callback);
      }
   }

   @Override
   public void createPlace(Place place, Callback<Place> callback) {
      // Create, update, delete and list of private places each build a separate private place
      // request from the same three services.
      if (authenticate(callback)) {
         getRequestFactory().getPrivatePlaceRequest(getProcessorFactory().getUserDataService(), getProcessorFactory().getRestGateway(),
               getProcessorFactory().getGeofenceProcessor()).addPlace(place, callback);
      }
   }

   @Override
   public void updatePlace(Place place, Callback<Place> callback) {
      if (authenticate(callback)) {
         getRequestFactory().getPrivatePlaceRequest(getProcessorFactory().getUserDataService(), getProcessorFactory().getRestGateway(),
               getProcessorFactory().getGeofenceProcessor()).updatePlace(place, callback);
      }
   }

   @Override
   public void deletePlace(Long placeId, Callback<Void> callback) {
      if (authenticate(callback)) {
         getRequestFactory().getPrivatePlaceRequest(getProcessorFactory().getUserDataService(), getProcessorFactory().getRestGateway(),
               getProcessorFactory().getGeofenceProcessor()).deletePlace(placeId, callback);
      }

   }

   @Override
   public void allPlaces(Callback<List<Place>> callback) {
      if (authenticate(callback)) {
         getRequestFactory().getPrivatePlaceRequest(getProcessorFactory().getUserDataService(), getProcessorFactory().getRestGateway(),
               getProcessorFactory().getGeofenceProcessor()).getPlaces(callback);
      }
   }

   @Override
   public void allOrganizationPlaces(Callback<List<Place>> callback) {
      if (authenticate(callback)) {
         // Organization places use a different request that takes the place bubble service instead
         // of the REST gateway.
         getRequestFactory().getOrganizationPlaceRequest(getProcessorFactory().getUserDataService(),
               getProcessorFactory().getPlaceBubbleService(), getProcessorFactory().getGeofenceProcessor()).fetchPlaces(callback);
      }

   }

   @Override
   public void allPrivatePointsOfInterest(Callback<List<PrivatePointOfInterest>> callback) {
      if (authenticate(callback)) {
         // Points of interest come from a request built on the notifier and the geofence processor
         // from the processor factory.
         getRequestFactory().getPrivatePointOfInterestRequest(getProcessorFactory().getDenaliNotifier(), getProcessorFactory().getGeofenceProcessor())
               .getPointsOfInterest(callback);
      }

   }

   @Override
   public void setAllowableBatteryConsumption(AllowableLocationBatteryConsumptionInternal allowableBattery) {
      // The battery setting goes straight to the location cache, with no authentication step.
      locationCache.setAllowableBatteryConsumption(allowableBattery);
   }

   @Override
   public boolean isMonitoringPlaces() {
      // This reports the geofence processor's runnable flag, the same flag that
      // startMonitoringPlaces and stopMonitoringPlaces set.
      return geofenceProcessor.isRunnable();
   }

   @Override
   public void startMonitoringPlaces() {
      geofenceProcessor.setRunnable(true);
   }

   @Override
   public void stopMonitoringPlaces() {
      geofenceProcessor.setRunnable(false);
   }

   @Override
   public boolean isMonitoringPlacesInBackground() {
      // Background monitoring is a flag separate from the runnable one, and none of the three
      // background methods changes whether monitoring runs.
      return geofenceProcessor.isBackgroundEnabled();
   }

   @Override
   public void monitorPlacesInBackground() {
      geofenceProcessor.setBackgroundEnabled(true);
   }

   @Override
   public void dontMonitorPlacesInBackground() {
      geofenceProcessor.setBackgroundEnabled(false);
   }

   @Override
   public void addPlaceMonitorFilter(ContextPlaceMonitoringFilter filter) {
      // Filters added here are consulted by PlaceMonitorFilters.allowsPlace for organization
      // places.
      placeMonitorFilters.addFilter(filter);
   }

   @Override
   public void removePlaceMonitorFilter(ContextPlaceMonitoringFilter filter) {
      placeMonitorFilters.removeFilter(filter);
   }
}
