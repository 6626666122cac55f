package com.zalsavo.faar.service.location;

/**
 * Receives each location fix a source delivers.
 */
public interface FixListener {

	void notifyFix(LocationFix fix);
}
