package com.zalsavo.faar.service.location.sensors;

import android.net.wifi.WifiManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Compares the wifi environment with the one seen before. A signature matches when it shares at
 * least half of its hotspots with the previous one; a changed signature is remembered and its time
 * noted as the last scan time.
 */
public final class WifiScanner implements WifiSensor {

	private final WifiManager wifiManager;

	private Set<String> lastSignature = new HashSet<String>();

	private long lastScanTime;

	public WifiScanner(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	@Override
	public boolean isEnabled() {
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	public synchronized boolean matchesSignature(Set<String> signature) {
		int shared = 0;
		for (String bssid : signature) {
			if (lastSignature.contains(bssid)) {
				shared++;
			}
		}
		boolean matches = !signature.isEmpty() && shared * 2 >= Math.max(signature.size(), lastSignature.size());
		if (!signature.equals(lastSignature)) {
			lastSignature = new HashSet<String>(signature);
			lastScanTime = System.currentTimeMillis();
		}
		return matches;
	}

	public synchronized long getLastScanTime() {
		return lastScanTime;
	}
}
