package com.zalsavo.faar.service.location.sensors.impl;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.zalsavo.faar.service.location.sensors.PlaceRepository;
import com.zalsavo.faar.service.location.sensors.WifiSensor;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The wifi state and the hotspots of the latest scan. Without wifi or permission there are none.
 */
public final class WifiSensorImpl implements WifiSensor, PlaceRepository {

	private final WifiManager wifiManager;

	public WifiSensorImpl(WifiManager wifiManager) {
		this.wifiManager = wifiManager;
	}

	@Override
	public boolean isEnabled() {
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	@Override
	public List<ScanResult> getPlaces() {
		if (!isEnabled()) {
			return Collections.emptyList();
		}
		try {
			List<ScanResult> results = wifiManager.getScanResults();
			return results == null ? Collections.<ScanResult>emptyList() : results;
		} catch (SecurityException e) {
			return Collections.emptyList();
		}
	}

	@Override
	public Set<String> getSignature() {
		Set<String> signature = new HashSet<String>();
		for (ScanResult result : getPlaces()) {
			if (result.BSSID != null) {
				signature.add(result.BSSID);
			}
		}
		return signature;
	}
}
