/*
 * Base for dialogs that let the user pick one place from a list and report it to registered
 * listeners. A subclass supplies the title, the place type and showPlaces. buildAlertDialog is the
 * protected helper that displays a list of places as single-choice items, with the first row
 * preselected. On Ok, the checked row is mapped back to its Place, and every listener receives it
 * together with getPlaceType.
 */
package com.dorrizo.usercontext.plugin.debug.simulation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the simulation places picker dialogs
 */
public abstract class AbstractSimulationPlacesDialog {
    private final Context context;
    /**
     * Listeners are called in registration order. A listener added twice is called twice.
     */
    private final List<PlacePickedListener> placePickedListeners;

    public AbstractSimulationPlacesDialog(Context context) {
        this.context = context;
        placePickedListeners = new ArrayList<>();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Names are built from the same list in the same order, so a checked row index is also an
     * index into places.
     */
    protected void buildAlertDialog(final List<Place> places) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final String[] placesNames = getPlaceNames(places);
        builder.setTitle(getTitle());
        builder.setSingleChoiceItems(placesNames, 0, null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                int selectedPosition = alertDialog.getListView().getCheckedItemPosition();
                // Guards against there being no checked row (getCheckedItemPosition then gives a
                // negative value) and against an empty list. In those cases Ok only dismisses the
                // dialog.
                if (selectedPosition >= 0 && selectedPosition < places.size()) {
                    notifyPlaceSelected(places.get(selectedPosition));
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void notifyPlaceSelected(Place place) {
        for (PlacePickedListener listeners : placePickedListeners) {
            // Each listener receives the subclass's place type along with the chosen place.
            listeners.selectedPlace(getPlaceType(), place);
        }
    }

    private String[] getPlaceNames(List<Place> places) {
        String[] placeNames = new String[places.size()];

        for (int i = 0; i < places.size(); i++) {
            placeNames[i] = places.get(i).getPlaceName();
        }
        return placeNames;
    }

    public void addPlacePickedListener(PlacePickedListener placePickedListener) {
        placePickedListeners.add(placePickedListener);
    }

    public abstract PlaceType getPlaceType();

    public abstract String getTitle();

    public abstract void showPlaces();
}
