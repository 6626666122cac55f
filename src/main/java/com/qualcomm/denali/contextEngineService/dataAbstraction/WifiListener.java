/*
 * Callback contract for Wi-Fi events: lists of Android scan results, and connection changes
 * carrying the access point's BSSID.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.net.wifi.ScanResult;

import java.util.List;

public interface WifiListener {
    public enum NetworkState {
        CONNECTED,
        DISCONNECTED
    };
    public void onScanResultsAvailable(List<ScanResult> results);
    public void onNetworkStateChanged(NetworkState newState, String bssid);
}
