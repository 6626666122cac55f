package com.zalsavo.faar.service.location.chain;

import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;

import java.util.List;

/**
 * The place check itself: check obtains a fix and checks it, checkFix checks a fix already at hand.
 */
public interface LocationChecker {

	boolean check(LocationCache snapshot, List<PlaceEvent2> events);

	void checkFix(List<PlaceEvent2> events, LocationFix fix);
}
