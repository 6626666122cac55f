/*
 * Adapts Android's location service to the project's LocationManager. Each listener is wrapped in
 * an Android listener that converts fixes to LocationAndroidImpl before forwarding them. A map
 * from listener to wrapper lets removeUpdates hand Android the same object it registered.
 * requestUpdates subscribes the wrapper to every provider the service lists, so one listener may
 * receive fixes from several providers.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.content.Context;
import android.os.Bundle;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerAndroidImpl implements LocationManager {
    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(LocationManagerAndroidImpl.class);
    
    /**
     * Only location changes are forwarded; provider enable, disable and status callbacks do
     * nothing.
     */
    private final class LocationListenerAdapter implements android.location.LocationListener {
    	
    	private LocationListener listener;
    	
    	public LocationListenerAdapter(final LocationListener listener)
    	{
    		this.listener = listener;
    	}
    	
        @Override
        public final void onLocationChanged(android.location.Location location)
        {
            this.listener.onLocationChanged(new LocationAndroidImpl(location));
        }

        @Override
        public final void onProviderDisabled(String provider)
        {
        }

        @Override
        public final void onProviderEnabled(String provider)
        {
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    }
    
    /**
     * Keyed by the caller's listener, valued by the wrapper actually registered with Android.
     */
    private Map<LocationListener, LocationListenerAdapter> adapters;
    private android.location.LocationManager locationManager;
   
    public LocationManagerAndroidImpl(Context context)
    {
        this.adapters = new HashMap<LocationListener, LocationListenerAdapter>();
        this.locationManager = (android.location.LocationManager) 
                context.getSystemService(Context.LOCATION_SERVICE);
    }
    
    @Override
    public void removeUpdates(LocationListener locationListener)
    {
        // An unknown listener is ignored; otherwise one removeUpdates call detaches the wrapper
        // from all providers before the map entry is dropped.
        LocationListenerAdapter adapter = this.adapters.get(locationListener);
        if (adapter != null)
        {
            this.locationManager.removeUpdates(adapter);
            this.adapters.remove(locationListener);
        }        
    }
    
    @Override
    public void requestUpdates(LocationListener locationListener, long minTimeDelta)
    {
        LocationListenerAdapter adapter = new LocationListenerAdapter(locationListener);
        this.adapters.put(locationListener, adapter);
        
        // All providers are listed, not just enabled ones.
        List<String> providerNames = this.locationManager.getAllProviders();
        for(int i = 0; i < providerNames.size(); i++)
        {
        	privateLogger.debug("Provider found: " + providerNames.get(i));
        	try
        	{
                // A minimum distance of zero means delivery is throttled only by minTimeDelta
                // milliseconds.
                this.locationManager.requestLocationUpdates(providerNames.get(i), minTimeDelta, 0f, adapter);
        	}
        	catch (Exception ex)
        	{
        		// A provider whose request throws is logged and skipped, so the remaining
        		// providers are still requested.
        		privateLogger.error("Error in location request updates", ex);
        	}
        }        
    }
}
