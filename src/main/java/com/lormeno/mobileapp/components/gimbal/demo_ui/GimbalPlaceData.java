/*
 * Holds one private place's fields and converts them among an Android Bundle for fragment
 * arguments, a Place with a string attribute map, and a device Location. The GIMBAL_PLACE_ATTR_*
 * constants serve as keys for both the bundle and the attribute map, and GimbalMapFragment reads
 * the bundle with the same keys. Numbers travel through Place attributes as strings and are parsed
 * back by the Place constructor, which reads only the name, address, radius and coordinates.
 * Altitude is carried only in the bundle.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.location.Location;
import android.os.Bundle;

import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.HashMap;

/**
 * Gimbal place data.
 */

public class GimbalPlaceData {

	/* constants */
	public static final String GIMBAL_PLACE_ATTR_NAME = "gimbal_place_attr_name";
	/**
	 * Keys shared by the argument bundle and the Place attribute map.
	 */
	public static final String GIMBAL_PLACE_ATTR_ADDRESS = "gimbal_place_attr_address";
	public static final String GIMBAL_PLACE_ATTR_LADITUDE = "gimbal_place_attr_laditude";
	public static final String GIMBAL_PLACE_ATTR_LONGITUDE = "gimbal_place_attr_longitude";
	public static final String GIMBAL_PLACE_ATTR_RADIUS = "gimbal_place_attr_radius";
	public static final String GIMBAL_PLACE_ATTR_ALTITUDE = "gimbal_place_attr_altitude";
	public static final String GIMBAL_PLACE_ATTR_CONTACT = "gimbal_place_attr_contact";
	public static final String GIMBAL_PLACE_ATTR_AUDIO_AT_PLACE = "gimbal_place_attr_audio_atPlace";
	public static final String GIMBAL_PLACE_ATTR_AUDIO_LEFT_PLACE = "gimbal_place_attr_audio_leftPlace";
	/**
	 * Radius floor in meters that GimbalMapFragment applies when drawing a stored place.
	 */
	public static final int GIMBAL_MIN_RADIUS = 50;

	/* data fields */
	public String  mName;
	public String  mAddress;
	public double  mLaditude;
	public double  mLongitude;
	public double  mAltitude;
	/**
	 * Radius in meters; the map fragment divides it by 1000 to get kilometres.
	 */
	public int     mRadious;
	public String  mContactNbr;
	public boolean mAudioAtPlace;
	public boolean mAudioLeftPlace;

	public GimbalPlaceData(){
	}

	public GimbalPlaceData(String name, String address, int radious, double laditude, double longitude, double altitude, String contactNbr, boolean atPlace, boolean leftPlace) {
		mName = name;
		mAddress = address;
		mRadious = radious;
		mLaditude = laditude;
		mLongitude = longitude;
		mAltitude = altitude;
		mContactNbr = contactNbr;
		mAudioAtPlace = atPlace;
		mAudioLeftPlace = leftPlace;
	}

	/**
	 * loc must be non-null; the name and contact become null, the radius 0 and both audio flags
	 * false.
	 */
	public GimbalPlaceData(String address, Location loc) {
		this(null, address, 0, loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), 
				null, false, false);
	}

	/**
	 * Fields keep their defaults when the place has no attributes.
	 */
	public GimbalPlaceData(Place place) {
		mName = place.getPlaceName();
		PlaceAttributes pAttrs = place.getPlaceAttributes();
		if(null != pAttrs) {
			mAddress = pAttrs.get(GIMBAL_PLACE_ATTR_ADDRESS);

			// Logs the raw attribute strings before parsing.
			logPlace(place,  null);

			// One try covers all three parses, so a radius like "50.5" makes Integer.valueOf throw
			// and both coordinates stay 0.
			try{
				String val = pAttrs.get(GIMBAL_PLACE_ATTR_RADIUS);
				if(AppUtility.isValidString(val)) {
					mRadious = Integer.valueOf(val);
				}

				val = pAttrs.get(GIMBAL_PLACE_ATTR_LADITUDE);
				if(AppUtility.isValidString(val)) {
					mLaditude = Double.valueOf(val);
				}

				val = pAttrs.get(GIMBAL_PLACE_ATTR_LONGITUDE);
				if(AppUtility.isValidString(val)) {
					mLongitude = Double.valueOf(val);
				}
			}
			catch(NumberFormatException e)
			{
				DebugLog.e(e);
			}
		}
	}

	/**
	 * Every key is written even when its value is null; the radius goes in as an int.
	 */
	public Bundle createBundle() {
		Bundle argData = new Bundle();

		argData.putString(GIMBAL_PLACE_ATTR_NAME, mName);
		argData.putString(GIMBAL_PLACE_ATTR_ADDRESS, mAddress);
		argData.putInt(GIMBAL_PLACE_ATTR_RADIUS, mRadious);
		argData.putDouble(GIMBAL_PLACE_ATTR_LADITUDE, mLaditude);
		argData.putDouble(GIMBAL_PLACE_ATTR_LONGITUDE, mLongitude);
		argData.putDouble(GIMBAL_PLACE_ATTR_ALTITUDE, mAltitude);
		argData.putString(GIMBAL_PLACE_ATTR_CONTACT, mContactNbr);
		argData.putBoolean(GIMBAL_PLACE_ATTR_AUDIO_AT_PLACE, mAudioAtPlace);
		argData.putBoolean(GIMBAL_PLACE_ATTR_AUDIO_LEFT_PLACE, mAudioLeftPlace);

		return argData;
	}


	public Place createPlaceObj() {
		HashMap<String, String> placeAttributeMap = new HashMap<String,String>();
		placeAttributeMap.put(GIMBAL_PLACE_ATTR_ADDRESS, mAddress);
		// Doubles become decimal strings, for example 0.0 becomes "0.0", which Double.valueOf in
		// the Place constructor parses back.
		placeAttributeMap.put(GIMBAL_PLACE_ATTR_LADITUDE, String.valueOf(mLaditude));
		placeAttributeMap.put(GIMBAL_PLACE_ATTR_LONGITUDE, String.valueOf(mLongitude));
		placeAttributeMap.put(GIMBAL_PLACE_ATTR_RADIUS, String.valueOf(mRadious));
		placeAttributeMap.put(GIMBAL_PLACE_ATTR_CONTACT, mContactNbr);
		placeAttributeMap.put(GIMBAL_PLACE_ATTR_AUDIO_AT_PLACE, String.valueOf(mAudioAtPlace));
		placeAttributeMap.put(GIMBAL_PLACE_ATTR_AUDIO_LEFT_PLACE, String.valueOf(mAudioLeftPlace));

		PlaceAttributes pvtPlaceAttribute = new PlaceAttributes(placeAttributeMap);

		Place place = new Place();
		place.setPlaceName(mName);
		place.setPlaceAttributes(pvtPlaceAttribute);

		logPlace(place,  null);

		return place;
	}

	public void logSelf() {
		// The doubles are joined to strings so both can use %s, while the int radius uses %d.
		DebugLog.d(String.format("laditude=%s, longitude=%s, radius=%d", 
				""+mLaditude, ""+mLongitude, mRadious));
	}

	/**
	 * Nothing is logged when the place has no attributes; a non-null prefix is joined to the line
	 * with a hyphen.
	 */
	public static void logPlace(Place place, String prefix) {
		PlaceAttributes attrs = place.getPlaceAttributes();
		if (attrs != null) {
			String la = attrs.get(GIMBAL_PLACE_ATTR_LADITUDE);
			String lo = attrs.get(GIMBAL_PLACE_ATTR_LONGITUDE);
			String r = attrs.get(GIMBAL_PLACE_ATTR_RADIUS);
			if (prefix == null) {
				DebugLog.d(String.format("laditude=%s, longitude=%s, radius=%s", la, lo, r));
			} else {
				DebugLog.d(String.format(prefix + "-laditude=%s, longitude=%s, radius=%s", la, lo, r));
			}
		}
	}
	
}
