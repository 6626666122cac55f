package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.LocationFix;

/**
 * Takes the fixes a sensor scheduler senses.
 */
public interface FixListener {

	void addFix(LocationFix fix);
}
