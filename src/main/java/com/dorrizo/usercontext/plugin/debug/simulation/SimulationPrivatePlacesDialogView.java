/*
 * Debug dialog that asks the place connector for the user's own places and passes a non-empty
 * result to the inherited buildAlertDialog. A null or empty result, or a failed call, produces
 * only a short toast. The title and PRIVATE_PLACE type it reports let the shared base treat the
 * list as private places.
 */
package com.dorrizo.usercontext.plugin.debug.simulation;

import android.content.Context;
import android.widget.Toast;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceType;

import java.util.List;

public class SimulationPrivatePlacesDialogView extends AbstractSimulationPlacesDialog {

    private ContextPlaceConnector contextPlaceConnector;

    public SimulationPrivatePlacesDialogView(Context context, ContextPlaceConnector contextPlaceConnector) {
        super(context);
        this.contextPlaceConnector = contextPlaceConnector;
    }

    @Override
    public void showPlaces() {
        // allPlaces is answered through the callback, so the dialog appears after showPlaces has
        // returned.
        contextPlaceConnector.allPlaces(new Callback<List<Place>>() {
            @Override
            public void success(List<Place> result) {
                // Null is handled as an empty list, so buildAlertDialog never gets an empty or
                // null argument.
                if (result == null || result.isEmpty()) {
                    Toast.makeText(getContext(), "Personal places is empty", Toast.LENGTH_SHORT).show();
                } else {
                    buildAlertDialog(result);
                }
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                // The error code is dropped; the user sees only the message text.
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getTitle() {
        return "Private Places";
    }

    @Override
    public PlaceType getPlaceType() {
        return PlaceType.PRIVATE_PLACE;
    }
}
