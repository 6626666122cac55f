/*
 * Lists private places by name from allPlaces above an "Add Private Place" button and opens a
 * PlaceDetailView when a row is tapped. The button opens an AddNewPrivatePlace form in a second
 * dialog. When that form's dialog closes, this dialog regains window focus and the base class
 * reloads, so a newly created place shows up. The list and the button sit in a RelativeLayout tied
 * together by a fixed view id.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.List;

public class PrivatePlaceListGeoFenceDebugView extends AbstractPlaceListDebugView {

	private RelativeLayout mainLayout;
	private Button addPrivatePlaceButton;
	/**
	 * Serves both as the button's view id and as the anchor for the list's ABOVE rule, so the two
	 * uses must stay equal.
	 */
	private int addPlaceButtonId = 1;

	public PrivatePlaceListGeoFenceDebugView(Context context, ContextPlaceConnector contextPlaceConnector, ContextDialog contextDialog) {

		super(context, contextPlaceConnector, contextDialog);

		mainLayout = new RelativeLayout(context);

		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);

		int colorResourceId = getResources().getColor(typedValue.resourceId);
		setBackgroundColor(colorResourceId);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		// Must follow the creation of mainLayout, because this call adds the button to it.
		initializeAddPrivatePlaceButton(context, contextPlaceConnector);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		listParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Keeps the list's bottom edge above the button so the button does not cover the last
		// rows.
		listParams.addRule(RelativeLayout.ABOVE, addPlaceButtonId);
		getPlaceListView().setLayoutParams(listParams);

		mainLayout.addView(getPlaceListView());
		addView(mainLayout);
	}

	private void initializeAddPrivatePlaceButton(final Context context, final ContextPlaceConnector contextPlaceConnector) {
		addPrivatePlaceButton = new Button(context);
		addPrivatePlaceButton.setId(addPlaceButtonId);
		addPrivatePlaceButton.setText("Add Private Place");
		addPrivatePlaceButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ContextDialog contextDialog = new ContextDialog(context);
				contextDialog.show();
				contextDialog.setContentView(new AddNewPrivatePlace(context, contextPlaceConnector,contextDialog));
			}
		});

		RelativeLayout.LayoutParams addPrivatePlaceButtonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addPrivatePlaceButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addPrivatePlaceButtonParams.addRule(RelativeLayout.ABOVE, addPlaceButtonId);
		addPrivatePlaceButton.setLayoutParams(addPrivatePlaceButtonParams);
		mainLayout.addView(addPrivatePlaceButton);
	}

	private List<Place> places;

	protected void updatePlaces(List<Place> places) {
		this.places = places;
	}

	@Override
	protected void placeSelected(int position) {

		final ContextDialog contextDialog = new ContextDialog(getContext());
		contextDialog.show();
		// position indexes places directly because the rows are built from places in the same
		// order.
		contextDialog.setContentView(new PlaceDetailView(getContext(), places.get(position)));

	}

	@Override
	protected void retrieveData(Context context) {
		getContextPlaceConnector().allPlaces(new Callback<List<Place>>() {

			@Override
			public void success(List<Place> places) {
				// Clearing, storing and rebuilding happen together in the callback so the names
				// and places stay aligned.
				getListItems().clear();
				updatePlaces(places);
				for (Place place : places) {
					getListItems().add(place.getPlaceName());
				}
				getAdapter().notifyDataSetChanged();
			}

			// Failure leaves the previous rows and places untouched.
			@Override
			public void failure(int code, String msg) {

			}
		});

	}
}
