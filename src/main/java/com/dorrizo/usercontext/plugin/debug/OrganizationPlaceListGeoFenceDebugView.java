/*
 * Lists the organization's places by name and opens a PlaceDetailView dialog for the tapped one.
 * Each reload replaces both the shown names and the places list kept for lookups, so row positions
 * and list indices match.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.List;

public class OrganizationPlaceListGeoFenceDebugView extends AbstractPlaceListDebugView {

	private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(OrganizationPlaceListGeoFenceDebugView.class);

	public OrganizationPlaceListGeoFenceDebugView(Context context, ContextPlaceConnector contextPlaceConnector, ContextDialog contextDialog) {
		super(context, contextPlaceConnector, contextDialog);
		// The base class leaves the list unattached, so this view adds it directly.
		addView(getPlaceListView());
	}

	private List<Place> places;

	protected void updatePlaces(List<Place> places) {
		this.places = places;
	}

	@Override
	protected void placeSelected(int position) {
		final ContextDialog contextDialog = new ContextDialog(getContext());
		contextDialog.show();
		// Relies on places being the same list the rows were built from, in the same order.
		contextDialog.setContentView(new PlaceDetailView(getContext(), places.get(position)));
	}

	@Override
	protected void retrieveData(Context context) {
		getContextPlaceConnector().allOrganizationPlaces(new Callback<List<Place>>() {

			@Override
			public void success(List<Place> places) {
				getListItems().clear();
				updatePlaces(places);
				for (Place place : places) {
					getListItems().add(place.getPlaceName());
				}
				getAdapter().notifyDataSetChanged();
			}

			@Override
			public void failure(int ignoredCode, String errorMsg) {
				// On failure only a log entry is written, and the previous rows stay.
				publicLogger.error(errorMsg);
			}
		});
	}
}
