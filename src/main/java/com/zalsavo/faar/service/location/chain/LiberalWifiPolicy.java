package com.zalsavo.faar.service.location.chain;

import com.zalsavo.faar.service.location.cache.LocationCache;
import com.zalsavo.faar.service.location.privateapi.AllowableLocationBatteryConsumptionInternal;
import com.zalsavo.faar.service.location.sensors.WifiSensor;
import com.zalsavo.faar.service.util.UserContextProperties;

/**
 * Component responsible for making user- and system-state-dependent policy decisions wrt to using wifi reasonably.
 * 
 * Liberal wifi is allowed only when wifi is turned off, and then only if the user explicitly allows it or the
 * battery consumption setting is ultra low.
 */
public final class LiberalWifiPolicy {

    private final UserContextProperties userProperties;
    private final LocationCache consumptionSettings;
    private final WifiSensor wifiSensor;

    public LiberalWifiPolicy(final WifiSensor wifiSensor, final UserContextProperties userProperties, 
            final LocationCache consumptionSettings) {

        this.wifiSensor = wifiSensor;
        this.userProperties = userProperties;
        this.consumptionSettings = consumptionSettings;
    }

    /**
     * @return true if liberal wifi is allowed
     */
    public final boolean isLiberalWifiAllowed() {
        // Wifi being enabled always disallows liberal wifi. The user flag or the ultra-low setting
        // matter only when wifi is off. The check is made on every call, so setting changes apply
        // at once.
        return !this.wifiSensor.isEnabled()
                && (this.userProperties.isLiberalPlaceEventsAllowedWhenWifiOff() 
                        ||  (this.consumptionSettings
                                .getConsumptionSetting()==AllowableLocationBatteryConsumptionInternal.ULTRA_LOW_BATTERY_CONSUMPTION));
    }

}
