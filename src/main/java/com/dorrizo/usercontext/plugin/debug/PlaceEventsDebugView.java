/*
 * Lists recent place events as one text line each, built from the event type, place name and event
 * time. Data comes from requestLatestPlaceEvents each time the base class reports a dialog focus
 * change. Rows are appended in the order the service returns them.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PlaceEventsDebugView extends AbstractPlaceListDebugView {

    private SimpleDateFormat dateFormatter;

    public PlaceEventsDebugView(Context context, ContextPlaceConnector contextPlaceConnector, ContextDialog contextDialog) {
        super(context, contextPlaceConnector, contextDialog);

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
        int colorResourceId = getResources().getColor(typedValue.resourceId);
        setBackgroundColor(colorResourceId);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The pattern uses the default locale, giving the month abbreviation, day, year and
        // 12-hour time with AM/PM.
        dateFormatter = new SimpleDateFormat("MMM d, yyyy h:mm:ss a");

        addView(getPlaceListView());
    }

    @Override
    protected void placeSelected(int position) {

    }

    private String getFormattedText(PlaceEvent placeEvent, Calendar time) {


        // A missing event or time yields an empty row rather than a skipped one.
        if (placeEvent == null || time == null) {
            return "";
        }

        String listText = "";
        String eventType = "";

        if (placeEvent != null) {
            eventType = placeEvent.getEventType();
        }

        // The format is type, space, name, colon, time; with no place the name part is empty,
        // leaving the type followed by a space and the colon.
        listText = String.format("%s %s: %s", eventType, placeEvent.getPlace() != null ?
                placeEvent.getPlace().getPlaceName() :
                "", dateFormatter.format(time.getTime()));


        return listText;
    }

    @Override
    protected void retrieveData(Context context) {

        // Cleared before the request answers; the rows on screen update only once success calls
        // notifyDataSetChanged.
        getListItems().clear();

        getContextPlaceConnector().requestLatestPlaceEvents(new Callback<List<PlaceEvent>>() {

            @Override
            public void success(List<PlaceEvent> placeEvents) {

                for (PlaceEvent placeEvent : placeEvents) {
                    Calendar time = Calendar.getInstance();
                    // getTime is read as epoch milliseconds.
                    time.setTimeInMillis(placeEvent.getTime());
                    getListItems().add(getFormattedText(placeEvent, time));
                }

                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void failure(int ignoredCode, String ignoredErrorMsg) {

            }
        });
    }
}
