package com.fenrirel.place;

import java.util.Iterator;

/**
 * Source of the places learned from the user's fixes.
 */
public interface PlaceDataSource {

	Iterator<VisitHistory> iterateRecords();
}
