/*
 * Map screen for previewing and creating a single private place. Arguments built from one place
 * draw a marker and a blue circle at its stored coordinates; arguments built from a list draw one
 * marker per row through generateMarkers. The user starts a new place by long-pressing the map,
 * picking the current location or searching, and each route opens a GimbalCreatePlaceAlert. That
 * alert calls back into onCreatePrivatePlace, which geocodes the address, zooms to fit the radius,
 * redraws the map and stores the result in mPlaceData. The menu's add item appears only once
 * mPlaceData is set; choosing it hands the place to the hosting GimbalPvtPlaceListActivity and
 * pops this fragment.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.gimbal.GimbalPvtPlaceListMapData;
import com.lormeno.mobileapp.components.gimbal.GimbalUtils;
import com.lormeno.mobileapp.fragments.mapfragments.SmartMapFragment;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;

public class GimbalMapFragment extends SmartMapFragment implements GoogleMap.OnMapLongClickListener, GimbalCreatePlaceAlert.GimbalCreatePlaceAlertListener {

	/* constants. */
	public static final int			MAX_GIMBAL_ADDRESS_COUNT					= 1;
	/**
	 * Floor in meters for the distance used by calculateMapViewBoundry, so the camera bounds reach
	 * at least 200 m from the centre even for tiny radii.
	 */
	private static final int		MIN_GIMBAL_DISPLAY_RADIUS					= 200;

	/**
	 * Bearings in degrees clockwise from north: 315 points north-west and 135 south-east, so the
	 * two computed points are opposite corners of a box around the place.
	 */
	private static final int		DEGREE_135_VALUE							= 135;
	private static final int		DEGREE_315_VALUE							= 315;
	/**
	 * Mean Earth radius in kilometres, used to turn a ground distance into an angular distance in
	 * radians.
	 */
	private static final double		EARTH_RADIUS								= 6371;
	private static final double		METERS_TO_KM								= 1000;
	/**
	 * Keys written by the list variant of newInstance and read back in onCreateView to choose the
	 * multi-marker branch.
	 */
	private static final String     GIMBAL_MAP_KEY_ADDRESS_LIST					= "gimbal_map_address_list";
	private static final String     GIMBAL_MAP_KEY_ADDRESS_COLUMN				= "gimbal_map_address_column";

	private static final int		GIMBAL_CIRCLE_STROKE						= 5;						//width in pixels
	/**
	 * Padding in pixels that newLatLngBounds keeps between the bounds and the map edges.
	 */
	private static final int		GIMBAL_MAP_ZOOM_PADDING						= 100;

	/* member variable. */
	private int						mRadius;
	/**
	 * Last place confirmed through onCreatePrivatePlace, with coordinates filled in; while null,
	 * the add menu item is removed.
	 */
	private GimbalPlaceData			mPlaceData;
	/**
	 * Set in onAttach and used for geocoding, the dialogs and the place list callbacks.
	 */
	private GimbalPvtPlaceListActivity mActivity;

	public static GimbalMapFragment newInstance() {  
		GimbalMapFragment f = new GimbalMapFragment();
		return f;
	}

	/**
	 * The arguments are the place's own bundle, whose coordinate and radius keys onCreateView
	 * reads to draw a single marker and circle.
	 */
	public static GimbalMapFragment newInstance(GimbalPlaceData gimbalPlaceData) {

		GimbalMapFragment f = new GimbalMapFragment();

		Bundle argData = gimbalPlaceData.createBundle();
		if (argData != null) {
			f.setArguments(argData);
		}

		return f;
	}

	/**
	 * This bundle carries no coordinate keys, so getDouble in onCreateView returns 0.0 for both
	 * and the multi-marker branch is taken instead.
	 */
	public static GimbalMapFragment newInstance(GimbalPvtPlaceListMapData plListMapData) {

		Bundle argData = new Bundle();
		argData.putParcelableArrayList(GIMBAL_MAP_KEY_ADDRESS_LIST, plListMapData.mValuesAL);
		argData.putString(GIMBAL_MAP_KEY_ADDRESS_COLUMN, GimbalPlaceData.GIMBAL_PLACE_ATTR_ADDRESS);

		GimbalMapFragment f = new GimbalMapFragment();
		f.setArguments(argData);

		return f;
	}

	/* constructor */
	public GimbalMapFragment() {
		super();
	}

	@Override  
	public void onAttach(Activity activity) {  
		super.onAttach(activity);
		// Unchecked cast: the hosting activity must be a GimbalPvtPlaceListActivity, or attaching
		// throws ClassCastException.
		mActivity = (GimbalPvtPlaceListActivity)activity;
	}

	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
		// this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		Bundle argData = getArguments();

		if (argData != null) {

			String  name = argData.getString(GimbalPlaceData.GIMBAL_PLACE_ATTR_NAME);
			String address = argData.getString(GimbalPlaceData.GIMBAL_PLACE_ATTR_ADDRESS);
			double laditude = argData.getDouble(GimbalPlaceData.GIMBAL_PLACE_ATTR_LADITUDE);
			double longitude = argData.getDouble(GimbalPlaceData.GIMBAL_PLACE_ATTR_LONGITUDE);
			double radius = argData.getDouble(GimbalPlaceData.GIMBAL_PLACE_ATTR_RADIUS);

			ArrayList<ContentValues> addressAL = argData.getParcelableArrayList(GIMBAL_MAP_KEY_ADDRESS_LIST);
			String addressCol = argData.getString(GIMBAL_MAP_KEY_ADDRESS_COLUMN);

			// Both coordinates must be nonzero, so a place exactly on the equator or prime
			// meridian counts as having none. For list arguments both read as 0.0, and control
			// falls through to the address list check.
			if ( (laditude != 0 && longitude != 0) ) 
			{
				displayMarker(name, address, null, new LatLng(laditude, longitude));

				// Raises the radius to GIMBAL_MIN_RADIUS, so a stored radius of 0 draws a 50 m
				// circle.
				radius = Math.max(radius, GimbalPlaceData.GIMBAL_MIN_RADIUS); //minimum is GIMBAL_MIN_RADIUS meters
				displayCircle(new LatLng(laditude, longitude) , radius, GIMBAL_CIRCLE_STROKE, Color.BLUE);
				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(laditude, longitude), 15.0f));
			} 
			//paint multiple markers.
			else if (addressAL != null && addressAL.size() > 0 && AppUtility.isValidString(addressCol) ) 
			{
				generateMarkers(addressAL, addressCol);
			}
		}

		// Runs after either branch; this camera move is issued last, so when both exist the view
		// ends centred on the current location.
		if (mCurrentLatLng != null) {
			displayMarker(null, null, null, mCurrentLatLng);
			mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCurrentLatLng, 15.0f));
		}

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
	{
		// Clearing first stops items added earlier from piling up each time the menu is rebuilt.
		menu.clear();
		inflater.inflate(R.menu.gimbal_map_menu, menu);
		//removing add location_menu_item, if there is no place created yet
		if(null == mPlaceData)
		{
			// The add item stays hidden until a place is confirmed; onCreatePrivatePlace calls
			// invalidateOptionsMenu so this check runs again.
			menu.removeItem(R.id.action_add_loc);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean result = true;
		switch (item.getItemId()) 
		{
		case R.id.action_add_loc:
			//add event is triggered
			mActivity.createPvtPlace(mPlaceData);
			// Popping the back stack leaves the map once the place has been handed over.
			mActivity.getSupportFragmentManager().popBackStack();
			break;
		case R.id.action_current_loc:
			//get current location
			Location currentLoc = mActivity.getCurrentLocation();
			//if location is not null then show alert
			if(null != currentLoc)
			{
				String address = GimbalUtils.getAddressFromLatLong(mActivity, currentLoc.getLatitude(), currentLoc.getLongitude(), 1);
				// The place built from a Location has a null name, radius 0 and both audio flags
				// false; the alert fills in the rest.
				GimbalPlaceData place = new GimbalPlaceData(address, currentLoc);
				GimbalCreatePlaceAlert currentLocAlert = new GimbalCreatePlaceAlert(mActivity, this);
				currentLocAlert.showAlert(place);
			}
			break;
		case R.id.action_search_loc:
			//search location entered here by user
			GimbalCreatePlaceAlert createPlaceAlert = new GimbalCreatePlaceAlert(mActivity,this);
			// The no-argument alert lets the user type an address; the result returns through
			// onCreatePrivatePlace.
			createPlaceAlert.showAlert();
			break;
		default:
			// Unhandled items go to the parent class, and its result is returned instead of true.
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	} 

	@Override
	protected void configureMapSettings(UiSettings mapSettings) {
		//set on map long click listener
		mMap.setOnMapLongClickListener(this);
	}


	/**
	 * Returns the point reached from the given position on the given bearing,
	 * at a distance of mRadius meters (at least MIN_GIMBAL_DISPLAY_RADIUS).
	 */
	private LatLng calculateMapViewBoundry(double latitude, double longitude, double brng) {

		double lat2 = 0;
		double lon2 = 0;

		/*Convert latitude and longitude to radians*/
		latitude = Math.toRadians(latitude);
		longitude = Math.toRadians(longitude);

		// Worked example: with mRadius 100 the floor gives 200 m, which is 0.2 km, so the angular
		// distance is 0.2 / 6371 ≈ 3.14e-5 radians.
		double tempRadius = (mRadius < MIN_GIMBAL_DISPLAY_RADIUS ) ? MIN_GIMBAL_DISPLAY_RADIUS: mRadius;
		double temp = tempRadius/METERS_TO_KM;
		double distance = temp / EARTH_RADIUS;
		double bearing = Math.toRadians(brng);

		// Great-circle destination formula: the new latitude from the start latitude, the angular
		// distance and the bearing.
		lat2 = Math.asin( Math.sin(latitude) * Math.cos(distance) + Math.cos(latitude) * Math.sin(distance) * Math.cos(bearing));

		// The new longitude uses lat2 from the previous step, so these two lines must stay in this
		// order.
		lon2 = longitude + Math.atan2(Math.sin(bearing) * Math.sin(distance) * Math.cos(latitude), Math.cos(distance) - Math.sin(latitude) * Math.sin(lat2));

		return new LatLng(Math.toDegrees(lat2), Math.toDegrees(lon2));

	}

	/* Override OnMapLongClick */
	@Override
	public void onMapLongClick(LatLng point) {

		// When no address is found, no dialog is shown and the long press does nothing.
		String address = GimbalUtils.getAddressFromLatLong(mActivity, point.latitude, point.longitude, 1);

		if(null != address) //if a valid address is find for given lat,long
		{
			GimbalCreatePlaceAlert createPlaceAlert = new GimbalCreatePlaceAlert(mActivity, this);
			//show dialog with name, address,lat,long
			createPlaceAlert.showAlert(address,point.latitude,point.longitude);
		}
	}

	/**
	 * Geocode the place's address and show it on the map.
	 */
	@Override
	public void onCreatePrivatePlace(GimbalPlaceData place) {

		// geocodeAddress is inherited from SmartMapFragment; a null result skips all drawing
		// below.
		LatLng latLng = geocodeAddress(mActivity, place.mAddress);

		// Must be set before calculateMapViewBoundry, which reads mRadius; it is assigned even
		// when geocoding fails.
		mRadius = place.mRadious;

		if (null != latLng) {

			// Example: a 500 m place gives corner points 500 m to the north-west and south-east,
			// and the camera fits both plus 100 px of padding.
			LatLng northeastBoundry = calculateMapViewBoundry(latLng.latitude, latLng.longitude, DEGREE_315_VALUE);
			LatLng southwestBoundry = calculateMapViewBoundry(latLng.latitude, latLng.longitude, DEGREE_135_VALUE);


			if (null != northeastBoundry && null != southwestBoundry) {

				// A fresh builder keeps points from an earlier place from widening these bounds.
				mLatLngBuilder = new LatLngBounds.Builder();

				mLatLngBuilder.include(northeastBoundry);
				mLatLngBuilder.include(southwestBoundry);

				mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBuilder.build(), GIMBAL_MAP_ZOOM_PADDING));
			}

			// Removes every earlier marker and circle, including the current-location marker, so
			// only the new place is shown.
			mMap.clear();

			displayMarker(place.mName, place.mAddress, null, latLng);

			// The circle uses place.mRadious exactly as given, with no GIMBAL_MIN_RADIUS floor
			// applied.
			displayCircle(latLng, place.mRadious, GIMBAL_CIRCLE_STROKE, Color.BLUE);

			// The geocoded coordinates are written back into the caller's own place object before
			// it is kept as mPlaceData.
			place.mLaditude = latLng.latitude;
			place.mLongitude = latLng.longitude;

			mPlaceData = place;

		} //end of latLng

		// Rebuilds the menu so the add item reflects whether mPlaceData is now set; this also runs
		// when geocoding failed.
		mActivity.invalidateOptionsMenu();
	}

}
