package com.lormeno.mobileapp.modules.dcm.components;

import android.content.ContentValues;
import android.location.Location;

import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Computes distances from the device to each entry and sorts or trims entries by that distance.
 * Proximity is kept as a formatted string in each ContentValues, so the sort parses it back.
 */
public class FlexLocationsFilter {
    public static final String PROXIMITY = "Proximity";
    public static final String PROXIMITY_FORMAT = "%.2f mi";
    public static final String MILES = " mi";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";

    /**
     * Meters to statute miles. For example, 1609.344 m times this factor is 1.0, which is stored
     * as "1.00 mi".
     */
    public static final double METERS2MILES = 0.00062137119223733;


    /*
     *   update the proximity for each of the content values
     *
     *  @param contentValuesAL content values that get a key value for the proximity
     *  @param radius maximum distance in miles, 0 or less keeps all values
     *  @return ArrayList of Content Values
     */
    public static ArrayList<ContentValues> updateProximity(List<ContentValues> contentValuesAL, int radius) {

        DebugLog.startPerformance();

        double currentLat = LocationManager.getInstance().getCurrentLatitude();
        double currentLon = LocationManager.getInstance().getCurrentLongitude();

        ArrayList<ContentValues> filteredList = new ArrayList<>();
        // One-element buffer reused for every entry. distanceBetween writes the distance in meters
        // into index 0.
        float[] distanceToResults = new float[1];
        for (ContentValues cv : contentValuesAL) {
            try {
                // A missing or non-numeric Latitude/Longitude makes Double.valueOf throw. The
                // catch below then drops that entry from the result.
                Location.distanceBetween(currentLat, currentLon,
                        Double.valueOf(cv.getAsString(LATITUDE)), Double.valueOf(cv.getAsString(LONGITUDE)), distanceToResults);

                double distInMiles = METERS2MILES * distanceToResults[0];

                // Written into the caller's ContentValues before the radius check, so entries
                // outside the radius also get a proximity.
                cv.put(PROXIMITY, String.format(Locale.US, PROXIMITY_FORMAT, distInMiles));

                if (radius > 0) {
                    // Inclusive bound. With radius 5, an entry at 5.00 mi is kept.
                    if (distInMiles <= radius) {
                        filteredList.add(cv);
                    }
                } else {
                    filteredList.add(cv);
                }

            } catch (Exception ex) {
                DebugLog.ex(ex);
            }
        }

        DebugLog.endPerformance();

        return filteredList;
    }

    /*
     *   sort the content values by proximity
     *
     *  @param contentValuesAL content values holding a proximity value
     *  @param maxItems maximum number of items returned, 0 or less keeps all values
     *  @return ArrayList of Content Values
     */
    public static ArrayList<ContentValues> getSortedList(ArrayList<ContentValues> contentValuesAL, int maxItems) {

        DebugLog.startPerformance();

        if (contentValuesAL != null) {
            // Sorts the caller's list in place, even when a trimmed copy is returned.
            Collections.sort(contentValuesAL, new ProximityComparator());

            // The sublist is copied into a new ArrayList so the result does not depend on the
            // input list. A list shorter than maxItems comes back as the same instance.
            if (maxItems > 0 && contentValuesAL.size() >= maxItems) {

                List<ContentValues> tempList = contentValuesAL.subList(0, maxItems);
                if (tempList != null) {
                    contentValuesAL = new ArrayList(tempList);
                }
            }
        }

        DebugLog.endPerformance();

        return contentValuesAL;
    }


    /*
     *   orders content values by ascending proximity
     */
    private static class ProximityComparator implements Comparator<ContentValues> {

        @Override
        public int compare(ContentValues lhs, ContentValues rhs) {

            // Stays 0 if either proximity is missing or unparsable, so such entries compare as
            // equal.
            int equal = 0;

            try {
                // Undoes PROXIMITY_FORMAT: "1.25 mi" becomes "1.25".
                String lhsStr = ((String) lhs.get(PROXIMITY)).replace(MILES, "");
                String rhsStr = ((String) rhs.get(PROXIMITY)).replace(MILES, "");

                double lhsNum = Double.valueOf(lhsStr);
                double rhsNum = Double.valueOf(rhsStr);

                equal = Double.compare(lhsNum, rhsNum);

            } catch (Exception ex) {
                DebugLog.ex(ex);
            }

            return equal;
        }
    }
}
