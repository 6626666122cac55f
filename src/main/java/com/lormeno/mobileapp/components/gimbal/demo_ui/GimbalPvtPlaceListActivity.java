/*
 * Hosts the private place screens: onCreate asks a GimbalManager to show private places, and the
 * manager reports each asynchronous result back through mPvtPlaceListHandler as a Message whose
 * Bundle carries a request id and a success flag. A successful place load adds the list fragment
 * under a fixed tag, and later results refresh that fragment by looking it up through the same
 * tag. The fragment calls back through GimbalPvtPlaceEvents to open a detail alert, push map
 * fragments onto the back stack, or pass create, update and delete requests to the manager. A
 * Google API client for location services is connected in onStart and disconnected in onStop, so
 * getCurrentLocation can read the last fused location while the activity is visible.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.dorrizo.usercontext.protocol.Place;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.components.gimbal.GimbalEngine;
import com.lormeno.mobileapp.components.gimbal.GimbalManager;
import com.lormeno.mobileapp.components.gimbal.GimbalPvtPlaceListMapData;
import com.lormeno.mobileapp.components.gimbal.GimbalUtils;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/*------------------------------------------------------------------------------------
Parent Activity for Private Place List Fragment and Map Fragment
 ------------------------------------------------------------------------------------*/
public class GimbalPvtPlaceListActivity extends ActivityBase
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GimbalPvtPlaceListFragment.GimbalPvtPlaceEvents {

    /**
     * Tag under which the list fragment is added; refresh and refreshPvtPoints find the fragment
     * only through this tag, so all three uses must stay the same.
     */
    private static final String PvtPlaceListFragmentTag = "pvt_place_list_fragment";

    /**
     * Created while the activity is constructed on the main thread, so it binds to the main looper
     * and the fragment and adapter work in handleMessage runs on the UI thread.
     */
    private Handler mPvtPlaceListHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if (data != null){
                // A missing success flag counts as success, and a missing request id becomes -1,
                // which matches no case and is ignored.
                boolean success = data.getBoolean("gimbal_success", true);
                int reqId = data.getInt("gimbal_request_id", -1);
                switch (reqId){
                    // show private places
                    case 6:
                        if (success){
                            GimbalPvtPlaceListFragment listFragment = GimbalPvtPlaceListFragment.getInstance();
                            if (listFragment != null){
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                // The list is added only after the places arrive, so until then
                                // refresh and refreshPvtPoints find no fragment and do nothing.
                                ft.add(R.id.gimbalPvtPlaceActivity, listFragment, PvtPlaceListFragmentTag);
                                // commitAllowingStateLoss lets the result be applied even when it
                                // arrives after the activity has saved its state, where commit
                                // would throw.
                                ft.commitAllowingStateLoss();
                            }
                        }
                        else{
                            handleActionFailure(data);
                        }
                        break;

                    case 7:
                    case 8:
                        // Requests 7 and 8 refresh the list without looking at their success flag.
                        refresh();
                        break;

                    case 9:
                        // Refreshes only when the manager's shared success object, read as a Long,
                        // is zero or more.
                        if ((Long) GimbalManager.sObjectOnActionSuccess >= 0L){
                            refresh();
                        }
                        break;

                    // private interest points
                    case 12:
                        if (success){
                            DebugLog.d("pvtPoints=" + GimbalEngine.sPvtInterestPointList.size());
                            refreshPvtPoints();
                        }
                        else{
                            handleActionFailure(data);
                        }
                        break;
                }
            }
        }
    };

    private GoogleApiClient mLocationClient;
    private Location mCurrentLocation;

    //
    // Activity overrides
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.gimbal_pvtplace_activity);

        // Built here but connected only in onStart and disconnected in onStop, so it is live only
        // while the activity is started.
        mLocationClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        mGimbalMgr = new GimbalManager(this, mPvtPlaceListHandler);
        // Starts the asynchronous load whose result, request 6, adds the list fragment.
        mGimbalMgr.showPrivatePlaces();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLocationClient.connect();
    }

    @Override
    protected void onStop() {
        mLocationClient.disconnect();
        super.onStop();
    }

    //
    // GimbalPvtPlaceEvents interface
    //

    @Override
    public void showPvtPlaceDetails(int listIndex){
        // listIndex is the clicked row position, which indexes the same shared list that the
        // fragment's adapter shows.
        Place place = GimbalEngine.sPvtPlaceList.get(listIndex);
        place.getGeoFence();

        GimbalPlaceData.logPlace(place, null);

        GimbalEditPlaceAlert alert = new GimbalEditPlaceAlert(this);
        alert.showAlert(place);
    }

    @Override
    public void showAllPvtPlacesInMap(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // Check if private place list is available
        GimbalPvtPlaceListMapData places = new GimbalPvtPlaceListMapData();
        // A valid set of places opens the map with all of them; otherwise an empty map fragment is
        // shown.
        if (places != null && places.isValid()) {
            ft.add(R.id.gimbalPvtPlaceActivity, GimbalMapFragment.newInstance(places));
        }
        else{
            ft.add(R.id.gimbalPvtPlaceActivity, GimbalMapFragment.newInstance());
        }

        // Added to the back stack so Back removes the map and returns to the list underneath.
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void showPvtPlaceInMap(GimbalPlaceData placeData){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // The list fragment passes null from its add-from-map menu item, which opens a map with no
        // place.
        if (placeData == null){
            ft.add(R.id.gimbalPvtPlaceActivity, GimbalMapFragment.newInstance());
        }
        else{
            // Get address
            placeData.mAddress = GimbalUtils.getAddressFromLatLong(this, placeData.mLaditude, placeData.mLongitude, 1);
            // The address is looked up from the coordinates and stored in placeData before it is
            // handed to the map fragment.
            ft.add(R.id.gimbalPvtPlaceActivity, GimbalMapFragment.newInstance(placeData));
        }

        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void createPvtPlace(GimbalPlaceData placeData){
        if (mGimbalMgr != null) {
            mGimbalMgr.createPrivatePlace(placeData);
        }
    }

    @Override
    public void updatePvtPlace(Place place){
        if (mGimbalMgr != null) {
            mGimbalMgr.updatePrivatePlace(place);
        }
    }

    @Override
    public void deletePvtPlace(Place place){
        if (mGimbalMgr != null) {
            // Only the numeric id is sent; the manager reports the outcome later through the
            // handler.
            long placeId = place.getId();
            mGimbalMgr.deletePrivatePlace(placeId);
        }
    }

    @Override
    public void deleteAllPvtPlaces(){
        if (GimbalEngine.sPvtPlaceList != null &&
                GimbalEngine.sPvtPlaceList.size() > 0) {

            // Issues one delete request per place, then empties the shared list at once, so the
            // list reads empty before any of the results comes back.
            for (Place pl : GimbalEngine.sPvtPlaceList) {
                deletePvtPlace(pl);
            }

            // cleanup
            GimbalEngine.sPvtPlaceList.clear();
        }

        // Runs even when there were no places, so the fragment redraws after every confirmed
        // delete-all.
        refresh();
    }

    @Override
    public void showPvtInterestPoints(){
        if (mGimbalMgr != null){
            mGimbalMgr.requestPvtInterestPoints();
        }
    }

    //
    // Methods related to determining & showing current location
    //

    public android.location.Location getCurrentLocation(){
        // Stays null when there is no client; the fused provider can also return null when it has
        // no last known location.
        android.location.Location currentLocation = null;
        if (mLocationClient != null){
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        }

        return currentLocation;
    }

    //
    // Callback methods for ConnectionCallbacks & OnConnectionFailedListener APIs
    //

    @Override
    public void onConnected(Bundle bundle) {
        DebugLog.d();
        // The location is read as soon as the client reports that it is connected.
        mCurrentLocation = getCurrentLocation();
    }

    @Override
    public void onConnectionSuspended(int cause) {
        DebugLog.method(7, cause);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DebugLog.method(7, connectionResult);
    }

    //
    // Methods related to refreshing list view used by Async call back method
    //

    private void refresh(){
        // Does nothing when the list fragment has not been added yet.
        GimbalPvtPlaceListFragment f = (GimbalPvtPlaceListFragment)getSupportFragmentManager().findFragmentByTag(PvtPlaceListFragmentTag);
        if (f != null) {
            f.refresh();
        }
    }

    private void refreshPvtPoints(){
        GimbalPvtPlaceListFragment f = (GimbalPvtPlaceListFragment)getSupportFragmentManager().findFragmentByTag(PvtPlaceListFragmentTag);
        if (f != null) {
            f.refreshPvtPoints();
        }
    }

    private void handleActionFailure(Bundle data){
        boolean updateUI = data.getBoolean("gimbal_updateUi");
        String reqName = data.getString("gimbal_request_name");
        if (updateUI && AppUtility.isValidString(reqName)){
            int errorCode = data.getInt("gimbal_error_code");
            String errMsg = data.getString("gimbal_error_msg");
        }
    }
}
