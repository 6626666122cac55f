/*
 * Keeps the most recent location fix it is notified of and hands listener registration through to
 * a sensor event source. Until a first fix arrives, reads fall back to the network provider's last
 * known location. getLastFix and notifyFix share the object's lock over that stored fix.
 */
package com.zalsavo.faar.service.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.zalsavo.faar.service.bubble.PlaceBubbleProcessor;
import com.zalsavo.faar.service.location.sensors.SensorEventSource;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

public final class LocationFixProvider implements FixListener {
	
    private final SensorEventSource sensorManager;
    /**
     * Null until notifyFix is first called, and set back to null if notifyFix is given null.
     */
    private LocationFix lastFix;
    private final Context context;

    public LocationFixProvider(final SensorEventSource sensorManager, final Context context) {
        this.sensorManager = sensorManager;
        this.context = context;
    }
	
	public final void addListener(final FixListener listener) {
		if (listener != null) {
		    this.sensorManager.addListener(listener);
		}
	}
	
	public final void removeListener(final FixListener listener) {
	    // Unlike addListener, this passes a null listener straight on to the sensor source.
	    this.sensorManager.removeListener(listener);
	}

	/*
	 * Returns the last fix received, or else the network provider's last
	 * known location, or null if neither is available.
	 */
	public final synchronized LocationFix getLastFix() {
		if (this.lastFix != null) {
			return this.lastFix;
		} else {
			// No fix received yet, fall back to the network provider
			final LocationManager locManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
			// The fallback is not stored in lastFix, so every call before the first fix asks
			// LocationManager again and builds a new LocationFix.
			final Location fix = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			
			if (fix != null) {
				return new LocationFix(fix.getLatitude(),
						fix.getLongitude(),
						fix.getAccuracy(),
						fix.getProvider(),
						fix.getTime());
			}
		}
		
		return null;
	}
	
	public final void setEventLogProcessor(final EventLogProcessor eventLogProcessor) {
		addListener(eventLogProcessor);
	}

	public final void setPlaceBubbleProcessor(final PlaceBubbleProcessor placeBubbleProcessor) {
		addListener(placeBubbleProcessor);
	}

    @Override
	public final synchronized void notifyFix(final LocationFix fix) {
        this.lastFix = fix;
	}

}
