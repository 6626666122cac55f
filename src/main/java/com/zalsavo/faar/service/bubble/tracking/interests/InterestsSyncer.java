package com.zalsavo.faar.service.bubble.tracking.interests;

import com.zalsavo.faar.jobs.placestate.PlaceStateJob;
import com.zalsavo.faar.protocol.OrganizationPlaceEvents;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.UrlBuilder;
import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.RestPutWorker;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.util.UserContextProperties;

/**
 * Uploads organization place events (PUT users/{id}/organization/{organizationId}/placeevents).
 * With communications disabled nothing is sent and the upload counts as done.
 */
public final class InterestsSyncer {

	private final UrlBuilder urlBuilder;
	private final OrganizationService organizationService;
	private final UserContextProperties properties;
	private final RestCall restCall;
	private PlaceStateJob job;

	public InterestsSyncer(UrlBuilder urlBuilder, OrganizationService organizationService,
			UserContextProperties properties, RestCall restCall) {
		this.urlBuilder = urlBuilder;
		this.organizationService = organizationService;
		this.properties = properties;
		this.restCall = restCall;
	}

	public void upload(OrganizationPlaceEvents events, ServiceCallback<Void> callback) {
		if (properties.isCommunicationsDisabled()) {
			callback.success(null);
			return;
		}
		String url = urlBuilder.buildUserUrl("organization", String.valueOf(organizationService.getOrganizationId()),
				"placeevents");
		new RestPutWorker(restCall).put(url, events, callback);
	}

	/**
	 * The job that runs the uploads.
	 */
	public void registerJob(PlaceStateJob job) {
		this.job = job;
	}
}
