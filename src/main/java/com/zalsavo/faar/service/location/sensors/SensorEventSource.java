package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.FixListener;

/**
 * The source of requested fixes. Every fix it obtains goes to all of its listeners.
 */
public interface SensorEventSource {

	void addListener(FixListener listener);

	void removeListener(FixListener listener);

	/**
	 * Asks for one fresh fix; it arrives later through the listeners.
	 * 
	 * @return false when no location provider can be used
	 */
	boolean requestFix();
}
