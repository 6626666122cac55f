/*
 * Callback contract for Bluetooth events: a discovered device with its address, name and signal
 * strength, and connection changes for an address.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

public interface BluetoothListener {
    public enum ConnectionState {
        CONNECTED,
        DISCONNECTED
    };
    public void onDeviceFound(String bdaddr, String device_name, short rssi);
    public void onConnectionStateChanged(ConnectionState newState, String address);
}
