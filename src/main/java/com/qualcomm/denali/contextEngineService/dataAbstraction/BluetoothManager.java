/*
 * Keeps the most recently constructed Bluetooth manager as a process-wide instance and fans
 * device-found and connection-state events out to every registered listener. Subclasses supply
 * scanning and report what they find by calling the update methods.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import java.util.HashSet;

public abstract class BluetoothManager {
    private static BluetoothManager instance = null;
    
    protected HashSet<BluetoothListener> _listeners;

    public void registerListener(BluetoothListener l)
    {
        // The set ignores a listener that is already registered, so each listener receives an
        // event once.
        _listeners.add(l);
    }

    public void unregisterListener(BluetoothListener l)
    {
        _listeners.remove(l);
    }
    
    public void updateDeviceFound(String bdaddr, String device_name, short rssi) {
    	// Listeners are invoked in HashSet iteration order, which is unspecified.
    	for (BluetoothListener l: _listeners) {
    		l.onDeviceFound(bdaddr, device_name, rssi);
    	}
    }
    
    public void updateConnectionStateChanged(BluetoothListener.ConnectionState newState, String address) {
    	for (BluetoothListener l: _listeners) {
    		l.onConnectionStateChanged(newState, address);
    	}
    }

    public BluetoothManager() {
    	// Each construction replaces the shared instance; after close, theBluetoothManager returns
    	// null until another subclass is built.
    	BluetoothManager.instance = this;
        _listeners = new HashSet<BluetoothListener>();
    }
    
    public static BluetoothManager theBluetoothManager() {
    	return BluetoothManager.instance;
    }
    
    public static void close() {
    	BluetoothManager.instance = null;
    }
    
    public abstract void startScan();
}
