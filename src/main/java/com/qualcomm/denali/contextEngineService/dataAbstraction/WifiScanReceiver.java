/*
 * Receives Android Wi-Fi broadcasts for its manager and turns them into listener events. A
 * scan-results broadcast forwards the service's current results, and a supplicant state change is
 * reduced to connected or disconnected.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

final class WifiScanReceiver extends BroadcastReceiver {
	
	private WifiManagerAndroidImpl manager;
	
    WifiScanReceiver(WifiManagerAndroidImpl manager)
    {
      super();
      this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The service is reached through the manager's stored context, not the context passed to
        // onReceive.
        android.net.wifi.WifiManager wifiManager = (android.net.wifi.WifiManager) manager.context.getSystemService(Context.WIFI_SERVICE);
        
        // Any other action produces no event.
        if (android.net.wifi.WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            //ScanResults
        	manager.updateScanResultsAvailable(wifiManager.getScanResults());
        } else if (android.net.wifi.WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
        	//Network state changed
        	SupplicantState newState = (SupplicantState) intent.getParcelableExtra(android.net.wifi.WifiManager.EXTRA_NEW_STATE);
        	
        	WifiListener.NetworkState networkState;
        	String bssid = null;
        	// Only the COMPLETED supplicant state counts as connected; every other state,
        	// including intermediate handshake states, reports DISCONNECTED.
        	if (newState.equals(SupplicantState.COMPLETED)) {
        		networkState = WifiListener.NetworkState.CONNECTED;
        	} else {
        		networkState = WifiListener.NetworkState.DISCONNECTED;
        	}
        	
        	// The BSSID is queried only when connected, so a disconnected event carries null.
        	if (networkState == WifiListener.NetworkState.CONNECTED) {
        		WifiInfo info = wifiManager.getConnectionInfo();
        		bssid  = info.getBSSID();
        	}
        	
        	manager.updateNetworkStateChanged(networkState, bssid);
        }
    }
}
