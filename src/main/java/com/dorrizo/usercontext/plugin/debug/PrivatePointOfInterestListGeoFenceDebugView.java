/*
 * Lists the user's private points of interest in a debug view and opens a map at the center of a
 * tapped entry. retrieveData asks the place connector for all private points without blocking. On
 * success it replaces the shown rows with each point's center and keeps the list, so placeSelected
 * can map a row position back to its point. The point list field is shared state between the
 * success callback and the row tap handler.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.List;

public class PrivatePointOfInterestListGeoFenceDebugView extends AbstractPlaceListDebugView {

    private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(PrivatePointOfInterestListGeoFenceDebugView.class);
    /**
     * Set by the success callback. Rows are added in this list's order, so a row position indexes
     * it directly.
     */
    private List<PrivatePointOfInterest> privatePointOfInterests;
    private Context context;

    public PrivatePointOfInterestListGeoFenceDebugView(Context context, ContextPlaceConnector contextPlaceConnector, ContextDialog contextDialog) {
        super(context, contextPlaceConnector, contextDialog);
        this.context = context;
        addView(getPlaceListView());
    }

    @Override
    protected void placeSelected(int position) {
        // Row position and list index match because both come from the same iteration over the
        // same list.
        PrivatePointOfInterest privatePointOfInterest = privatePointOfInterests.get(position);
        if (privatePointOfInterest != null) {
            // Builds "latitude,longitude". For example, a center at 48.85 and 2.35 gives
            // "48.85,2.35".
            String uri = privatePointOfInterest.getCenter().getLatitude() + "," + privatePointOfInterest.getCenter().getLongitude();
            launchMapIntent(uri, context);
        }
    }

    private void updatePrivatePointOfInterests(List<PrivatePointOfInterest> privatePointOfInterests) {
        this.privatePointOfInterests = privatePointOfInterests;
    }

    @Override
    protected void retrieveData(Context context) {
        getContextPlaceConnector().allPrivatePointsOfInterest(new Callback<List<PrivatePointOfInterest>>() {
            @Override
            public void success(List<PrivatePointOfInterest> privatePointOfInterests) {
                // Clearing first keeps a repeated retrieval from stacking duplicate rows on top of
                // the old ones.
                getListItems().clear();
                updatePrivatePointOfInterests(privatePointOfInterests);
                for (PrivatePointOfInterest privatePointOfInterest : privatePointOfInterests) {
                    getListItems().add(privatePointOfInterest.getCenter().toString());
                }
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void failure(int code, String message) {
                // On failure only the message is logged, and rows from an earlier success stay
                // shown.
                publicLogger.error(message);
            }
        });
    }
}
