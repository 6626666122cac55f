package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.content.Context;
import android.content.IntentFilter;

public class WifiManagerAndroidImpl extends WifiManager {	
	Context context;

	private WifiScanReceiver receiver;

    public WifiManagerAndroidImpl(Context context) {
        this.context = context;
        
        //Create the receiver that will be registered/unregistered when listeners are added/removed
        receiver = new WifiScanReceiver(this);
    }

    /**
     * Results reach listeners only while the receiver is registered, which requires at least one
     * listener.
     */
    @Override
    public void startScan() {
        ((android.net.wifi.WifiManager) context.getSystemService(Context.WIFI_SERVICE)).startScan();
    }
    
    @Override
    public void registerListener(WifiListener l) {
    	boolean empty = false;
    	if (_listeners.isEmpty()) {
    		empty = true;
    	}
        super.registerListener(l);
        // The receiver is registered only on the change from no listeners to some. Re-adding an
        // existing listener leaves the set unchanged and skips this.
        if (empty && !_listeners.isEmpty()) {
        	//We are adding to empty listeners so we need to start listening for SCAN_RESULTS
        	IntentFilter i = new IntentFilter(android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        	i.addAction(android.net.wifi.WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            context.registerReceiver(receiver, i);
        }
    }
    
    @Override
    public void unregisterListener(WifiListener l) {
    	boolean empty = false;
    	if (_listeners.isEmpty()) {
    		empty = true;
    	}
        super.unregisterListener(l);
        // The receiver is unregistered only when the last listener leaves. Removing from an
        // already empty set never calls unregisterReceiver, which throws for a receiver that is
        // not registered.
        if (!empty && _listeners.isEmpty()) {
        	//We are removing to empty listeners so we take SCAN_RESULTS off the listener
            context.unregisterReceiver(receiver);
        }    	
    }

	/**
	 * The constructor installs the new object as the global instance, so callers reach it through
	 * theWifiManager.
	 */
	public static void createNewManager(Context context) {
		new WifiManagerAndroidImpl(context);		
	}
}
