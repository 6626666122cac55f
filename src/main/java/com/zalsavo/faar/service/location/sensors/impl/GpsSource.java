package com.zalsavo.faar.service.location.sensors.impl;

import android.location.LocationManager;

import com.ralrelix.android.util.EventBus;
import com.fenrirel.processing.MinuteBucketCounter;
import com.zalsavo.faar.service.location.FixListener;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.chain.LiberalWifiPolicy;
import com.zalsavo.faar.service.location.chain.SensorEmptyChecker;
import com.zalsavo.faar.service.location.geofence.GeoDistance;
import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.dorrizo.usercontext.internal.location.history.FixHistory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Obtains fixes on request. GPS is used when high battery consumption is allowed, or when no wifi
 * hotspot is in range (network fixes would be coarse) unless liberal wifi use is allowed; a device
 * whose history says it is stationary stays on the network provider. Each fix goes to the
 * listeners and is posted on the event bus; each GPS request counts one sample in the GPS rate.
 */
public final class GpsSource {

	private final ScannerFactory scannerFactory;
	private final LiberalWifiPolicy wifiPolicy;
	private final EventBus eventBus;
	private final List<SensorEmptyChecker> emptyCheckers;
	private final MinuteBucketCounter gpsRate;
	private final FixHistory fixHistory;
	private final LocationCache settings;
	private final List<FixListener> listeners = new CopyOnWriteArrayList<FixListener>();

	public GpsSource(ScannerFactory scannerFactory, GeoDistance geoDistance, LiberalWifiPolicy wifiPolicy,
			EventBus eventBus, List<SensorEmptyChecker> emptyCheckers, MinuteBucketCounter gpsRate,
			FixHistory fixHistory, LocationCache settings) {
		this.scannerFactory = scannerFactory;
		this.wifiPolicy = wifiPolicy;
		this.eventBus = eventBus;
		this.emptyCheckers = emptyCheckers;
		this.gpsRate = gpsRate;
		this.fixHistory = fixHistory;
		this.settings = settings;
	}

	public void addListener(FixListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(FixListener listener) {
		listeners.remove(listener);
	}

	String chooseProvider() {
		boolean noHotspots = false;
		for (SensorEmptyChecker checker : emptyCheckers) {
			noHotspots |= checker.checkNoSensorData() == 1;
		}
		boolean stationary = fixHistory.hasPreviousFix() && fixHistory.isStationary();
		boolean gps = settings.getConsumptionSetting() == AllowableLocationBatteryConsumptionInternal.HIGH_BATTERY_CONSUMPTION
				|| (noHotspots && !stationary && !wifiPolicy.isLiberalWifiAllowed());
		if (gps && scannerFactory.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return LocationManager.GPS_PROVIDER;
		}
		if (scannerFactory.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return LocationManager.NETWORK_PROVIDER;
		}
		return scannerFactory.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
	}

	/**
	 * @return false when no provider is on
	 */
	public boolean requestFix() {
		String provider = chooseProvider();
		if (provider == null) {
			return false;
		}
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			gpsRate.addSample(1);
		}
		return scannerFactory.requestSingleFix(provider, new ScannerFactory.FixCallback() {
			@Override
			public void onFix(LocationFix fix) {
				deliver(fix);
			}
		});
	}

	void deliver(LocationFix fix) {
		for (FixListener listener : listeners) {
			listener.notifyFix(fix);
		}
		eventBus.post(fix);
	}
}
