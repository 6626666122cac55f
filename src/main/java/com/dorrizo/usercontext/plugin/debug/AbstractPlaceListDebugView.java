/*
 * Base for debug screens that show a list of strings inside a ContextDialog and refill it whenever
 * the dialog's window focus changes. The constructor builds a ListView bound through an
 * ArrayAdapter to listItems, but it does not add the list to this layout, so each subclass places
 * it. Subclasses load data in retrieveData by clearing and refilling getListItems() and then
 * calling getAdapter().notifyDataSetChanged(). They react to taps in placeSelected, which receives
 * the tapped row index.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.ArrayList;

public abstract class AbstractPlaceListDebugView extends LinearLayout {

    /**
     * Backing list shared with the adapter: edits reach the screen only after notifyDataSetChanged
     * is called.
     */
    private final ArrayList<String> listItems;
    private final ArrayAdapter<String> adapter;
    private final ListView placeListView;

    private Context context;
    private ContextPlaceConnector contextPlaceConnector;
    private ContextDialog contextDialog;

    public AbstractPlaceListDebugView(Context context, ContextPlaceConnector contextPlaceConnector, final ContextDialog contextDialog) {
        super(context);

        this.contextPlaceConnector = contextPlaceConnector;
        this.contextDialog = contextDialog;
        this.context = context;

        placeListView = new ListView(context);
        listItems = new ArrayList<>();

        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
        int colorResourceId = getResources().getColor(typedValue.resourceId);
        setBackgroundColor(colorResourceId);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);


        adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_list_item_1, listItems);

        getPlaceListView().setAdapter(adapter);
        placeDetailViewClickListener();
        // The constructor never calls retrieveData itself; the first load waits for the dialog's
        // focus callback.
        listenToWindowFocusChange();

    }

    public void listenToWindowFocusChange() {
        contextDialog.setOnWindowFocusChangeListener(new ContextDialog.OnWindowFocusChangeListener() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {
                // hasFocus is ignored, so a reload happens both on gaining and on losing focus,
                // for example when a dialog opened on top is dismissed and this one regains focus.
                retrieveData(context);
            }
        });
    }

    public void launchMapIntent(String latitudeLongitude, Context context) {

        // For "52.37,4.89" this builds "geo:52.37,4.89?q=52.37,4.89", which asks a maps app to
        // centre on and mark that point.
        String url = "geo:" + latitudeLongitude + "?q=" + latitudeLongitude;
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        mapIntent.setData(Uri.parse(url));
        context.startActivity(mapIntent);
    }

    private void placeDetailViewClickListener() {
        getPlaceListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // The row index equals the index into listItems as the subclass filled it.
                placeSelected(position);
            }
        });
    }

    protected abstract void placeSelected(int position);

    protected abstract void retrieveData(Context context);

    protected ContextPlaceConnector getContextPlaceConnector() {
        return contextPlaceConnector;
    }

    protected ArrayList<String> getListItems() {
        return listItems;
    }

    protected ArrayAdapter<String> getAdapter() {
        return adapter;
    }

    public ListView getPlaceListView() {
        return placeListView;
    }
}
