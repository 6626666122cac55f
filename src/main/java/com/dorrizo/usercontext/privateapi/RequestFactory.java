package com.dorrizo.usercontext.privateapi;

import com.fenrirel.client.ClientHolder;
import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.service.content.ContentService;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.zalsavo.faar.service.bubble.tracking.interests.InterestsStore;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.place.event.PlaceEventSource;
import com.zalsavo.faar.service.profile.ProfileService;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.zalsavo.faar.service.user.UserService;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.dorrizo.usercontext.connector.operations.AppRegistrar;
import com.dorrizo.usercontext.connector.operations.ConnectorStatusReporter;
import com.dorrizo.usercontext.connector.operations.ContentHistoryFetcher;
import com.dorrizo.usercontext.connector.operations.PlaceConnector;
import com.dorrizo.usercontext.connector.operations.PlaceEventsFetcher;
import com.dorrizo.usercontext.connector.operations.PlacesFetcher;
import com.dorrizo.usercontext.connector.operations.PointsOfInterestConnector;
import com.dorrizo.usercontext.connector.operations.ProfileConnector;
import com.dorrizo.usercontext.connector.operations.UserRegistrar;
import com.dorrizo.usercontext.internal.ApplicationCredentialsFactory;

/**
 * Builds a new request object for each connector call. The registration requests carry
 * credentials built afresh from the app's credential factory.
 */
public class RequestFactory {

	private final ApplicationCredentialsFactory credentialsFactory;

	public RequestFactory(ApplicationCredentialsFactory credentialsFactory) {
		this.credentialsFactory = credentialsFactory;
	}

	public ConnectorStatusReporter getGetStatusRequest(PluginManager pluginManager, OrganizationService organizationService) {
		return new ConnectorStatusReporter(organizationService, pluginManager);
	}

	public UserRegistrar getTermsOfServiceAcceptedRequest(UserService userService, OrganizationService organizationService) {
		return new UserRegistrar(userService, organizationService, credentialsFactory.buildCredentials());
	}

	public AppRegistrar getRegisterRequest(OrganizationService organizationService) {
		return new AppRegistrar(organizationService, credentialsFactory.buildCredentials());
	}

	public ContentHistoryFetcher getContentDescriptorHistoryRequest(ContentService contentService, OrganizationService organizationService) {
		return new ContentHistoryFetcher(contentService, organizationService);
	}

	public ProfileConnector getProfileRequest(InterestsProcessor interestsProcessor, ProfileService profileService) {
		return new ProfileConnector(interestsProcessor, profileService);
	}

	public PlaceEventsFetcher getLatestPlaceEventRequest(InterestsStore organizationEventSource, PlaceEventSource placeEventSource,
			OrganizationService organizationService, CallbackRegistry callbackRegistry, PlaceServiceBase placeService,
			GeofenceProcessor geofenceProcessor) {
		return new PlaceEventsFetcher(organizationEventSource, placeEventSource, organizationService, callbackRegistry, placeService, geofenceProcessor);
	}

	public PlaceConnector getPrivatePlaceRequest(OrganizationService organizationService, PlaceServiceBase placeService, GeofenceProcessor geofenceProcessor) {
		return new PlaceConnector(organizationService, placeService, geofenceProcessor);
	}

	public PlacesFetcher getOrganizationPlaceRequest(OrganizationService organizationService, CallbackRegistry callbackRegistry, GeofenceProcessor geofenceProcessor) {
		return new PlacesFetcher(organizationService, callbackRegistry, geofenceProcessor);
	}

	public PointsOfInterestConnector getPrivatePointOfInterestRequest(ClientHolder clientHolder, GeofenceProcessor geofenceProcessor) {
		return new PointsOfInterestConnector(clientHolder, geofenceProcessor);
	}
}
