package com.lormeno.mobileapp.fragments.mapfragments;

import android.content.ContentValues;
import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.managers.location.LocationUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's map screens: the map of a map fragment, with the device's position (when
 * known) and markers for list items placed by geocoding their address column. Subclasses set the
 * map's listeners and settings in configureMapSettings.
 */
public abstract class SmartMapFragment extends SupportMapFragment
{
	private static final int ITEMS_PADDING = 50;

	protected GoogleMap mMap;
	protected ArrayList<ContentValues> mAddressesAL;
	protected LatLng mMarkerLatLng;
	protected LatLng mCurrentLatLng;
	/** Marker id to the guid of the item it shows. */
	protected Map<String, String> mMarkerGuidMap = new HashMap<String, String>();
	protected LatLngBounds.Builder mLatLngBuilder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mMap = getMap();
		LocationManager locationManager = LocationManager.getInstance();
		if (locationManager.hasLocationUpdated())
			mCurrentLatLng = new LatLng(locationManager.getCurrentLatitude(), locationManager.getCurrentLongitude());
		configureMapSettings(mMap.getUiSettings());
		return view;
	}

	protected abstract void configureMapSettings(UiSettings mapSettings);

	/** A marker for each item whose address can be found, titled by the title column. */
	protected void generateMarkers(ArrayList<ContentValues> valuesAL, String addressColumn, String titleColumn)
	{
		mLatLngBuilder = new LatLngBounds.Builder();
		int count = 0;
		for (ContentValues values : valuesAL) {
			String address = values.getAsString(addressColumn);
			LatLng latLng = AppUtility.isValidString(address) ? geocodeAddress(getActivity(), address) : null;
			if (latLng == null)
				continue;
			String title = titleColumn == null ? null : values.getAsString(titleColumn);
			displayMarker(title, address, values.getAsString("guid"), latLng);
			mLatLngBuilder.include(latLng);
			count++;
		}
		if (count > 0)
			mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBuilder.build(), ITEMS_PADDING));
	}

	protected void generateMarkers(ArrayList<ContentValues> valuesAL, String addressColumn)
	{
		generateMarkers(valuesAL, addressColumn, null);
	}

	/** Adds a marker; with a guid, the marker leads to that item. */
	protected Marker displayMarker(String title, String snippet, String guid, LatLng latLng)
	{
		Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(title).snippet(snippet));
		if (guid != null)
			mMarkerGuidMap.put(marker.getId(), guid);
		return marker;
	}

	protected void displayCircle(LatLng center, double radiusMeters, int strokeWidth, int strokeColor)
	{
		mMap.addCircle(new CircleOptions().center(center).radius(radiusMeters).strokeWidth(strokeWidth).strokeColor(strokeColor));
	}

	/** The position of an address, or null when it cannot be found. */
	protected LatLng geocodeAddress(Context context, String address)
	{
		Address addr = LocationUtilities.getAddress(context, address);
		return addr == null ? null : new LatLng(addr.getLatitude(), addr.getLongitude());
	}
}
