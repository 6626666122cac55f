package com.zalsavo.faar.service.location;

import com.zalsavo.faar.service.location.cache.LocationCache;

import java.util.List;

/**
 * One step of a PlaceCheckChain. The chain calls check on each link in order until one returns
 * false. It then calls release on every link, last first, including links that were skipped.
 */
public interface PlaceCheckLink {

	/**
	 * Releases a place check link. Certain checks may consume resources when running that need to eventually be returned.
	 * 
	 * @param snapshot the snapshot used in this link check
	 */
	void release(LocationCache snapshot);


	/**
     * This is the actual method called to perform a place check. 
     * 
     * @param snapshot snapshot to use for checking
     * @param events DO NOT add events to this!
     * @return true indicates we should continue to the next link in the chain, or false to stop here for this chain.
     */
	boolean check(LocationCache snapshot, List<PlaceEvent2> events);

    /**
     * Prepares the link to perform a place check. If there is a chance that input parameters have changed since
     * the last check this method should re-evaluate and store those parameters.
     * 
     * @param snapshot current snapshot to use for the checking
     */
	void prepare(LocationCache snapshot);

}
