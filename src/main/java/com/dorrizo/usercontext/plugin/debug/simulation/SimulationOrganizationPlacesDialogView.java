/*
 * Debug dialog that asks the place connector for all organization places and hands a non-empty
 * result to the inherited buildAlertDialog. A null or empty result, or a failed call, ends in a
 * short toast and no dialog. The title and place type it reports tell the shared base which kind
 * of place it is listing.
 */
package com.dorrizo.usercontext.plugin.debug.simulation;

import android.content.Context;
import android.widget.Toast;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceType;

import java.util.List;

public class SimulationOrganizationPlacesDialogView extends AbstractSimulationPlacesDialog {

    private ContextPlaceConnector contextPlaceConnector;

    public SimulationOrganizationPlacesDialogView(Context context, ContextPlaceConnector contextPlaceConnector) {
        super(context);
        this.contextPlaceConnector = contextPlaceConnector;
    }

    @Override
    public void showPlaces() {
        // The dialog is built only inside the callback, so showPlaces returns before any list is
        // shown.
        contextPlaceConnector.allOrganizationPlaces(new Callback<List<Place>>() {
            @Override
            public void success(List<Place> result) {
                // A null result counts the same as an empty list, so buildAlertDialog only ever
                // receives at least one place.
                if (result == null || result.isEmpty()) {
                    Toast.makeText(getContext(), "Organization places is empty", Toast.LENGTH_SHORT).show();
                } else {
                    buildAlertDialog(result);
                }
            }

            @Override
            public void failure(int errorCode, String errorMessage) {
                // Only the message is shown; the error code is not used.
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public String getTitle() {
        return "Organization Places";
    }

    @Override
    public PlaceType getPlaceType() {
        return PlaceType.ORGANIZATION_PLACE;
    }
}
