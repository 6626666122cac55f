package com.lormeno.mobileapp.components.gimbal;

import android.content.ContentValues;

import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalPlaceData;

import java.util.ArrayList;

/**
 * The user's private places (as last fetched by {@link GimbalEngine}) as map rows: one row per
 * place with its name and its stored address, latitude and longitude attributes.
 */
public class GimbalPvtPlaceListMapData {

    public ArrayList<ContentValues> mValuesAL = new ArrayList<ContentValues>();

    public GimbalPvtPlaceListMapData() {
        if (GimbalEngine.sPvtPlaceList == null) {
            return;
        }
        for (Place place : GimbalEngine.sPvtPlaceList) {
            PlaceAttributes attributes = place.getPlaceAttributes();
            if (attributes == null) {
                continue;
            }
            ContentValues row = new ContentValues();
            row.put(GimbalPlaceData.GIMBAL_PLACE_ATTR_NAME, place.getPlaceName());
            row.put(GimbalPlaceData.GIMBAL_PLACE_ATTR_ADDRESS, attributes.get(GimbalPlaceData.GIMBAL_PLACE_ATTR_ADDRESS));
            row.put(GimbalPlaceData.GIMBAL_PLACE_ATTR_LADITUDE, attributes.get(GimbalPlaceData.GIMBAL_PLACE_ATTR_LADITUDE));
            row.put(GimbalPlaceData.GIMBAL_PLACE_ATTR_LONGITUDE, attributes.get(GimbalPlaceData.GIMBAL_PLACE_ATTR_LONGITUDE));
            mValuesAL.add(row);
        }
    }

    /** @return true when there is at least one place with an address to show */
    public boolean isValid() {
        for (ContentValues row : mValuesAL) {
            String address = row.getAsString(GimbalPlaceData.GIMBAL_PLACE_ATTR_ADDRESS);
            if (address != null && address.trim().length() > 0) {
                return true;
            }
        }
        return false;
    }
}
