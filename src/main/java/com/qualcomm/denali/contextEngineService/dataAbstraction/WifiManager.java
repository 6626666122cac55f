/*
 * Keeps the most recently constructed Wi-Fi manager as a process-wide instance and forwards scan
 * results and network-state changes to every registered listener. Subclasses implement startScan
 * and deliver events through the update methods.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.net.wifi.ScanResult;

import java.util.HashSet;
import java.util.List;

public abstract class WifiManager {
    private static WifiManager instance = null;
    
    protected HashSet<WifiListener> _listeners;

    public void registerListener(WifiListener l)
    {
        // Adding a listener that is already present has no effect, because the listeners are held
        // in a HashSet.
        _listeners.add(l);
    }

    public void unregisterListener(WifiListener l)
    {
        _listeners.remove(l);
    }
    
    public void updateScanResultsAvailable(List<ScanResult> scanResults) {
    	for (WifiListener l: _listeners) {
    		l.onScanResultsAvailable(scanResults);
    	}
    }
    
    public void updateNetworkStateChanged(WifiListener.NetworkState newState, String bssid) {
    	for (WifiListener l: _listeners) {
    		l.onNetworkStateChanged(newState, bssid);
    	}
    }

    public WifiManager() {
        // Each construction replaces the shared instance, and close resets it to null until
        // another manager is built.
        WifiManager.instance = this;
        _listeners = new HashSet<WifiListener>();
    }
    
    public static WifiManager theWifiManager() {
        return WifiManager.instance;
    }
    
    public static void close() {
        WifiManager.instance = null;
    }

    public abstract void startScan();
}
