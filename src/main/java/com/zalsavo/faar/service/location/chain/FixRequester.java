package com.zalsavo.faar.service.location.chain;

import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;

import java.util.List;

/**
 * Obtains a fresh fix now and checks it; the result says whether the chain should go on.
 */
public interface FixRequester {

	boolean requestFix(LocationCache snapshot, List<PlaceEvent2> events);
}
