/*
 * Shows content items as map markers and lets the user act on them through the host activity's
 * flex module. The selected marker, kept in mMarkerLatLng, decides whether the directions menu
 * item exists. Marker clicks set it, map clicks clear it, and each change invalidates the options
 * menu so onCreateOptionsMenu rebuilds it. Info-window clicks and the list-view button open the
 * module's detail or list view through the activity. The module forwards its navigation buttons
 * back here through handleNavButtonClick.
 */
package com.lormeno.mobileapp.fragments.mapfragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.dialogs.FlexLocationSettingsAlert;
import com.lormeno.mobileapp.modules.dcm.FlexModule;

import java.util.ArrayList;
import java.util.Locale;

public class SmartButtonMapFragment extends SmartMapFragment implements GoogleMap.OnCameraChangeListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, 
	GoogleMap.OnMarkerClickListener, FlexModule.OnMapNavButtonPressed
{
	/**
	 * Filled in with Locale.US, so the decimal separator is always a dot, and %f prints six
	 * decimals: for example 40.5, -73.25 gives daddr=40.500000,-73.250000.
	 */
	private static final String GOOGLE_MAPS_URL = "http://maps.google.com/maps?daddr=%f,%f&mode=driving";

	/**
	 * Argument keys written by newInstance and read back in onCreate; the marker list and
	 * single-location entries use literal keys instead.
	 */
	private static final String KEY_CLASSIFICATION_ID = "classification_id";
	private static final String KEY_ADDRESS_COLUMN = "address_column";
	private static final String KEY_MARKER_TITLE_COLUMN = "marker_title_column";
	private static final String KEY_MODULE_ID = "module_id";

	private FlexModule mFlexModule;
	private SmartModuleActivity mSmartActivity;

	private String mAddressColumn;
	private String mMarkerTitleColumn;
	private String mMboId;
	private String mClassificationId;

	/**
	 * GUID of the content item opened from an info window; it is cleared when the list view is
	 * launched.
	 */
	private String mMarkerGuid;

	/**
	 * Passed as is to each FlexLocationSettingsAlert, and stays null unless
	 * setLocationAlertListener was called first.
	 */
	private FlexLocationSettingsAlert.FlexLocationAlertListener mLocationSettingsAlertListener;

	public void setLocationAlertListener(FlexLocationSettingsAlert.FlexLocationAlertListener listener)
	{
		mLocationSettingsAlertListener = listener;
	}

	public static SmartButtonMapFragment newInstance( ArrayList<ContentValues> valuesAL, String addressColumn, String markerTitleColumn,
		String mboId, String classificationId )
	{
		SmartButtonMapFragment frag = new SmartButtonMapFragment();
		Bundle args = new Bundle();
		// A null or empty list is left out of the bundle, so onCreate reads null and onResume
		// draws no markers.
		if( valuesAL != null && valuesAL.size() > 0 )
		{
			args.putParcelableArrayList( "marker_item", valuesAL );
		}
		args.putString( KEY_ADDRESS_COLUMN, addressColumn );
		args.putString( KEY_MARKER_TITLE_COLUMN, markerTitleColumn );
		args.putString( KEY_MODULE_ID, mboId );
		args.putString( KEY_CLASSIFICATION_ID, classificationId );
		frag.setArguments( args );

		return frag;
	}

	public static SmartButtonMapFragment newInstance( LatLng location )
	{
		SmartButtonMapFragment frag = new SmartButtonMapFragment();
		Bundle args = new Bundle();
		args.putParcelable( "lat_lng", location );
		frag.setArguments( args );

		return frag;
	}

	@Override
	public void onAttach( Activity activity )
	{
		super.onAttach( activity );
		// The host must be a SmartModuleActivity; any other activity fails this cast on attach.
		mSmartActivity = (SmartModuleActivity)activity;
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setHasOptionsMenu( true );

		// Requires a FlexModule to already be in module_layout when this fragment is created.
		// Registering here lets that module route its map navigation buttons to
		// handleNavButtonClick.
		mFlexModule = (FlexModule)mSmartActivity.getSupportFragmentManager().findFragmentById( R.id.module_layout );
		mFlexModule.setMapNavListener( this );
		mFlexModule.setShowMapView( true );

		//Process Arguments
		Bundle args = getArguments();
		if( args != null )
		{
			mAddressesAL = args.getParcelableArrayList( "marker_item" );
			mAddressColumn = args.getString( KEY_ADDRESS_COLUMN );
			mMarkerTitleColumn = args.getString( KEY_MARKER_TITLE_COLUMN );
			mMboId = args.getString( KEY_MODULE_ID );
			mClassificationId = args.getString( KEY_CLASSIFICATION_ID );
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Markers are built on every resume from the argument list, using the address and title
		// columns chosen at creation.
		if( mAddressesAL != null && mAddressesAL.size() > 0 )
		{
			generateMarkers( mAddressesAL, mAddressColumn, mMarkerTitleColumn );
		}
	}

	@Override
	public void onCreateOptionsMenu( Menu menu, MenuInflater inflater )
	{
		// Clearing first drops items already in the menu before this fragment inflates its own.
		menu.clear();

		inflater.inflate( R.menu.button_map_menu, menu );

		// Directions needs a destination, so the item is offered only after a marker click.
		// handleNavButtonClick relies on this when it reads mMarkerLatLng without a null check.
		if( mMarkerLatLng == null )
		{
			menu.removeItem( R.id.action_directions );
		}

		super.onCreateOptionsMenu( menu, inflater );
	}

	@Override
	protected void configureMapSettings( UiSettings mapSettings )
	{
		mMap.setOnMarkerClickListener( this );
		mMap.setOnMapClickListener( this );
		mMap.setOnInfoWindowClickListener( this );
		mMap.setMyLocationEnabled( true );
		mMap.setOnCameraChangeListener( this );

		mapSettings.setTiltGesturesEnabled( false );
		mapSettings.setMyLocationButtonEnabled( false );
	}

	@Override
	public boolean onMarkerClick( Marker marker )
	{
	    mMarkerLatLng = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
	    mSmartActivity.invalidateOptionsMenu();
	    
	    // Returning false keeps the map's default marker handling, such as showing the info
	    // window.
	    return false;
	}
	
	@Override
	public void onMapClick(LatLng latLng)
	{
	    // Tapping empty map deselects the marker, so the directions item disappears on the next
	    // menu rebuild.
	    mMarkerLatLng = null;
	    mSmartActivity.invalidateOptionsMenu();
	}
	
	/**
	 * Recenters the map once on the current location and then removes this listener, so later gestures
	 * are not overridden.
	 */
	@Override
	public void onCameraChange( CameraPosition cameraPosition )
	{
		if(mCurrentLatLng != null)
		{
			mMap.moveCamera( CameraUpdateFactory.newLatLngZoom( mCurrentLatLng, 15 ) );
		}
		mMap.setOnCameraChangeListener( null );
	}

	@Override
	public void onInfoWindowClick( Marker marker )
	{
		// Each marker id is matched against the keys of mMarkerGuidMap; the mapped value is the
		// item GUID passed to the detail view.
		for( String id : mMarkerGuidMap.keySet() )
		{
			if( id.equals( marker.getId() ) )
			{
				mMarkerGuid = mMarkerGuidMap.get( id );
				FlexModule flexModule = FlexModule.newInstance( "detailView", mMarkerGuid, mMboId, mClassificationId,
					R.anim.flip_fragment_in, R.anim.flip_fragment_out,
					false );
				mSmartActivity.launchModuleContainer( flexModule, true );
			}
		}
	}

	@Override
	public void handleNavButtonClick( MenuItem item )
	{
		int itemId = item.getItemId();
		switch( itemId )
		{
			case R.id.options_menu_item_flex_loc_settings:
				FlexLocationSettingsAlert alert = new FlexLocationSettingsAlert( mSmartActivity, mLocationSettingsAlertListener );
				alert.showAlert( false );
				break;
			case R.id.action_list_view:
				// The list view has no selected item, so the GUID is cleared and null is passed
				// for it.
				mMarkerGuid = null;
				FlexModule flexModule = FlexModule.newInstance( "listView", null, mMboId, mClassificationId,
					R.anim.flip_fragment_in, R.anim.flip_fragment_out,
					false );
				mSmartActivity.launchModuleContainer( flexModule, true );
				break;
			case R.id.action_directions:
				String url = String.format( Locale.US, GOOGLE_MAPS_URL, mMarkerLatLng.latitude, mMarkerLatLng.longitude );
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
				startActivity( intent );
				break;
		}
	}

}
