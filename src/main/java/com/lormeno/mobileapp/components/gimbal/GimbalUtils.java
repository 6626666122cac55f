package com.lormeno.mobileapp.components.gimbal;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

/**
 * Texts shown for context-services statuses and place events, and addresses of coordinates.
 */
public class GimbalUtils {

    /** e.g. "Status 1: Enabled" */
    public static String formStatusMessage(int statusCode, String statusMessage) {
        return "Status " + statusCode + ": " + (statusMessage != null ? statusMessage : "");
    }

    /** The time in the device's date and time format */
    public static String formDateTime(long timeMillis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(timeMillis));
    }

    /** e.g. "AT Home" */
    public static String formPlaceSummary(String placeName, String eventType) {
        return (eventType != null ? eventType : "") + " " + (placeName != null ? placeName : "");
    }

    /** e.g. "Home (id 12, PRIVATE_PLACE): AT" */
    public static String formPlaceMessage(String placeName, long placeId, String placeType, String eventType) {
        return (placeName != null ? placeName : "") + " (id " + placeId + ", " + (placeType != null ? placeType : "")
                + "): " + (eventType != null ? eventType : "");
    }

    /**
     * @return the address lines of the first of at most maxResults addresses found for the
     *         coordinates, joined by ", "; null when none is found or the geocoder fails
     */
    public static String getAddressFromLatLong(Context context, double latitude, double longitude, int maxResults) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(latitude, longitude, maxResults);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (IOException e) {
            DebugLog.ex(e);
            return null;
        }
    }
}
