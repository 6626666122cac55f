/*
 * Lists the private places kept in GimbalEngine.sPvtPlaceList, adapting that shared list directly
 * so refresh and refreshPvtPoints only need to notify the adapter after the engine or the activity
 * changes it. Each row shows a place's name, id, address and radius, plus a marker when the row
 * position matches the id of a private interest point. Options menu items and row clicks are
 * passed on to the host, which onAttach casts to GimbalPvtPlaceListActivity and which therefore
 * must be that activity. Delete-all is confirmed in a dialog before the host is asked to remove
 * every place.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.gimbal.GimbalEngine;
import com.lormeno.mobileapp.components.gimbal.GimbalUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.Iterator;
import java.util.List;

public class GimbalPvtPlaceListFragment extends ListFragment
        implements GimbalCreatePlaceAlert.GimbalCreatePlaceAlertListener {

    /**
     * Callbacks the host activity implements; the fragment calls them through mParentActivity,
     * which is typed as the activity itself.
     */
    public interface GimbalPvtPlaceEvents{
        void showPvtPlaceDetails(int listIndex);
        void showAllPvtPlacesInMap();
        void showPvtPlaceInMap(GimbalPlaceData placeData);
        void createPvtPlace(GimbalPlaceData placeData);
        void updatePvtPlace(Place place);
        void deletePvtPlace(Place place);
        void deleteAllPvtPlaces();
        void showPvtInterestPoints();
    }

    private GimbalPvtPlaceListActivity mParentActivity;
    private GimbalPvtPlaceAdapter mAdapter;


    /**
     * Returns a new fragment on each call, not a shared one.
     */
    public static GimbalPvtPlaceListFragment getInstance() {
        return new GimbalPvtPlaceListFragment();
    }

    //
    // Fragment overrides
    //

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Enables the fragment's menu so that onCreateOptionsMenu is called for it.
        this.setHasOptionsMenu(true);
        // Throws ClassCastException if the fragment is attached to any other activity.
        mParentActivity = (GimbalPvtPlaceListActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // onAttach has already set mParentActivity; the adapter holds the engine's list itself
        // rather than a copy, so later changes to that list appear after notifyDataSetChanged.
        mAdapter = new GimbalPvtPlaceAdapter(mParentActivity, GimbalEngine.sPvtPlaceList);
        setListAdapter(mAdapter);
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.gimbal_place_list_menu, menu); // Use inflator to place widgets on the action bar
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Items that only forward to the activity leave handled false, so the superclass result is
        // returned for them.
        boolean handled = false;

        switch(item.getItemId()){
            case R.id.gimbal_menu_placelist_placesInMap:
                mParentActivity.showAllPvtPlacesInMap();
                break;

            case R.id.gimbal_menu_placelist_top20:
                mParentActivity.showPvtInterestPoints();
                break;

            case R.id.gimbal_menu_placelist_deleteAll:
                alertDeleteAllPrivatePlaces();
                handled = true;
                break;

            case R.id.gimbal_menu_placelist_refresh:
                refresh();
                handled = true;
                break;

            case R.id.gimbal_menu_placelist_addFromMap:
                mParentActivity.showPvtPlaceInMap(null);
                handled = true;
                break;

            case R.id.gimbal_menu_placelist_addCurrent: {
                android.location.Location loc = mParentActivity.getCurrentLocation();
                // With no known location nothing is shown, but the item still counts as handled.
                if (loc != null){
                    // Builds the place data from the location and its looked-up address and opens
                    // the entry alert with it.
                    String addr = GimbalUtils.getAddressFromLatLong(mParentActivity, loc.getLatitude(), loc.getLongitude(), 1);
                    GimbalPlaceData placeData = new GimbalPlaceData(addr, loc);
                    GimbalEnterPlaceAlert alert = new GimbalEnterPlaceAlert(mParentActivity);
                    alert.showAlert(placeData);
                }
                handled = true;
                break;
            }

            case R.id.gimbal_menu_placelist_addManually: {
                GimbalEnterPlaceAlert alert = new GimbalEnterPlaceAlert(mParentActivity);
                // Opens the entry alert with no place data.
                alert.showAlert(null);
                handled = true;
                break;
            }
        }

        return (handled ? handled : super.onOptionsItemSelected(item));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id){
        super.onListItemClick(l, v, position, id);
        // The row position is passed on as the index into the shared place list.
        mParentActivity.showPvtPlaceDetails(position);
    }

    //
    // Gimbal Create place Alert listener callback
    //

    @Override
    public void onCreatePrivatePlace(GimbalPlaceData placeData){

    }

    //
    // Methods related view updates and private place management
    //

    public void refresh(){
        // The adapter reads the shared list directly, so notifying it redraws the rows from the
        // list's current content.
        mAdapter.notifyDataSetChanged();
    }

    public void refreshPvtPoints(){
        // getView recomputes the interest point marker for each row, so the same notify picks up a
        // changed interest point list.
        mAdapter.notifyDataSetChanged();
    }

    private void alertDeleteAllPrivatePlaces() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mParentActivity);
        builder.setTitle(R.string.Delete)
                .setMessage(R.string.Gimbal_Delete_private_places)
                .setCancelable(true)
                .setPositiveButton(R.string.OK,
                        new DialogInterface.OnClickListener() {
                            // Only the positive button starts the delete; Cancel or Back just
                            // closes the dialog.
                            public void onClick(DialogInterface dialog, int id) {
                                mParentActivity.deleteAllPvtPlaces();
                            }
                        })
                .setNegativeButton(R.string.Cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        builder.create().show();
    }

    /*-----------------------------------------------------------------
     GimbalPvtPlaceAdapter
     -----------------------------------------------------------------*/
    private class GimbalPvtPlaceAdapter extends ArrayAdapter<Place> {
        private final Context mContext;
        /**
         * The same list given to the superclass, so get(position) lines up with getCount.
         */
        private final List<Place> mPlaceList;

        public GimbalPvtPlaceAdapter(Context context, List<Place> placeList){
            super(context, R.layout.gimbal_place_list_row, placeList);
            mContext = context;
            mPlaceList = placeList;
        }

        @Override
        public int getCount(){
            // Logs and returns the superclass count, which is the shared list's size.
            int count = super.getCount();
            DebugLog.d("count="+count);
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService((Context.LAYOUT_INFLATER_SERVICE));
            View rowView = inflator.inflate(R.layout.gimbal_place_list_row, parent, false);
            TextView sumView = (TextView)rowView.findViewById(R.id.gimbalPlaceList_summary);
            TextView msgView = (TextView)rowView.findViewById(R.id.gimbalPlaceList_message);
            ImageView pvtPointImg = (ImageView)rowView.findViewById(R.id.gimbalPlaceList_pvtInterest);
            // The marker is visible only when isPvtInterestPoint matches this row position.
            pvtPointImg.setVisibility(isPvtInterestPoint(position) ? View.VISIBLE : View.GONE);

            Place place = mPlaceList.get(position);

            // A place named Home with id 42, for example, shows as "Home (id=42)".
            String sum = place.getPlaceName() + " (id=" + place.getId() + ")";
            sumView.setText(sum);

            PlaceAttributes placeAttrs = place.getPlaceAttributes();
            if (placeAttrs != null){
                String addr = placeAttrs.get("gimbal_place_attr_address");
                String radius = placeAttrs.get("gimbal_place_attr_radius");
                // An address A with radius "50" gives "A", a line break, then "Radius : 50"; a
                // missing radius leaves nothing after the colon, while a missing address prints as
                // null through %s.
                String msg = String.format("%s\nRadius : %s", addr, (radius != null ? radius : ""));
                msgView.setText(msg);
            }
            else{
                // Places without attributes get empty text in place of the address and radius.
                msgView.setText("");
            }

            return (rowView);
        }
    }

    private boolean isPvtInterestPoint(int position){
        // A null or empty interest point list marks no row.
        if (GimbalEngine.sPvtInterestPointList != null){
            Iterator<PrivatePointOfInterest> iterator = GimbalEngine.sPvtInterestPointList.iterator();
            while (iterator.hasNext()){
                PrivatePointOfInterest pvtPoint = iterator.next();
                com.dorrizo.usercontext.protocol.Location centerLoc = pvtPoint.getCenter();
                double centerLat = centerLoc.getLatitude();
                double centerLng = centerLoc.getLongitude();
                pvtPoint.getGeoFence();
                String id = pvtPoint.getId();
                pvtPoint.getRelevanceIndex();
                DebugLog.d("id=" + id, "lat=" + centerLat, "lng=" + centerLng);

                // Each point id is parsed as a decimal integer and compared with the row position,
                // so id "3" marks row 3; a non-numeric id throws NumberFormatException.
                if (position == Integer.valueOf(id).intValue()){
                    return(true);
                }
            }
        }
        return(false);
    }
}
