/*
 * Top-level debug menu listing six screens; tapping a row opens a new ContextDialog that holds the
 * matching debug view. Each tap gets a connector from ContextPlaceConnectorFactory and passes it,
 * with the new dialog, to the chosen view. The simulation screen is the exception: it is given a
 * SimulatePlaceEventProcessorDelegator built on a PrivateCoreConnector instead.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.ContextPlaceConnectorFactory;
import com.dorrizo.usercontext.plugin.debug.simulation.SimulatePlaceEventProcessorDelegator;
import com.dorrizo.usercontext.plugin.debug.simulation.SimulatePlaceEventsDebugView;
import com.dorrizo.usercontext.privateapi.PrivateCoreConnector;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.ArrayList;
import java.util.List;

public class GeoFenceDebugView extends LinearLayout {

	public GeoFenceDebugView(final Context context) {
		super(context);

		final TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
		final int colorResourceId = getResources().getColor(typedValue.resourceId);
		setBackgroundColor(colorResourceId);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		final ListView organizationPlaceListView = new ListView(context);

		final List<String> listItems = new ArrayList<>();
		// Row order is the contract with the position checks below: inserting or reordering an
		// entry changes which view each row opens.
		listItems.add("Organization Places");
		listItems.add("Private Places");
		listItems.add("Private Point Of Interests");
		listItems.add("Place Events");
		listItems.add("Simulate Place Events");
		listItems.add("Run State");

		final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
				android.R.layout.simple_list_item_1, listItems);
		// The adapter sits over a fixed list; its entries never change after construction.
		organizationPlaceListView.setAdapter(adapter);

		organizationPlaceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
                ContextPlaceConnector contextPlaceConnector = ContextPlaceConnectorFactory.get(context);
				final ContextDialog contextDialog = new ContextDialog(context);
                // The dialog is shown before its content is set; the list views inside load their
                // data from the dialog's focus callback.
                contextDialog.show();
                // Example: tapping "Place Events", the fourth row, gives position 3 and opens
                // PlaceEventsDebugView.
                if (position == 0) {
					contextDialog.setContentView(new OrganizationPlaceListGeoFenceDebugView(context, contextPlaceConnector, contextDialog));
				} else if (position == 1) {
					contextDialog.setContentView(new PrivatePlaceListGeoFenceDebugView(context, contextPlaceConnector, contextDialog));
				} else if (position == 2) {
                    contextDialog.setContentView(new PrivatePointOfInterestListGeoFenceDebugView(context, contextPlaceConnector, contextDialog));
                } else if (position == 3) {
				    contextDialog.setContentView(new PlaceEventsDebugView(context,contextPlaceConnector,contextDialog));
				}else if (position == 4) {
                    SimulatePlaceEventProcessorDelegator placeEventProcessorDeligate = new SimulatePlaceEventProcessorDelegator(context, new PrivateCoreConnector(context));
                    contextDialog.setContentView(new SimulatePlaceEventsDebugView(context, placeEventProcessorDeligate, contextDialog));
                }else if(position == 5) {
					contextDialog.setContentView(new RunStateDebugView(context, contextPlaceConnector, contextDialog));
				} else {
					// Reached only if the list gains a row without a matching branch, such as a
					// seventh item at position 6.
					throw new InternalError("Un-handled debug item");
				}
			}
		});

		addView(organizationPlaceListView);
	}
}
