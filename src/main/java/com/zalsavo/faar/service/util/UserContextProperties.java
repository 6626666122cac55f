package com.zalsavo.faar.service.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The SDK's configuration, read from the application's manifest meta-data under
 * "com.dorrizo.usercontext." + name (for example
 * {@code <meta-data android:name="com.dorrizo.usercontext.baseServiceUrl" android:value="..."/>}).
 * A name that is absent takes the default shown at its getter.
 */
public class UserContextProperties {
    private static final String PREFIX = "com.dorrizo.usercontext.";

    private final Bundle metaData;

    public UserContextProperties(Context context) {
        Bundle data = null;
        try {
            data = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: defaults apply
        }
        metaData = data != null ? data : new Bundle();
    }

    /** "server" (default) or "client". */
    public String getClientMode() {
        return getString("clientMode", "server");
    }

    public boolean isServerMode() {
        return "server".equals(getClientMode());
    }

    /** Default false. */
    public boolean isClientOnlyMode() {
        return getBoolean("clientOnlyMode", false);
    }

    /** Default http://127.0.0.1:8080/ (a service on the device itself). */
    public String getBaseServiceUrl() {
        return getString("baseServiceUrl", "http://127.0.0.1:8080/");
    }

    /** Default the base service URL + "assets/". */
    public String getBaseAssetUrl() {
        return getString("baseAssetUrl", getBaseServiceUrl() + "assets/");
    }

    /** Domain of the generated user names; default usercontext.local. */
    public String getUserCredentialEmailDomain() {
        return getString("userCredentialEmailDomain", "usercontext.local");
    }

    /** Intent action of the SDK's context service; default com.dorrizo.usercontext.CONTEXT_SERVICE. */
    public String getContextServiceAction() {
        return getString("contextServiceAction", "com.dorrizo.usercontext.CONTEXT_SERVICE");
    }

    /** Default false. */
    public boolean isCommunicationsDisabled() {
        return getBoolean("communicationsDisabled", false);
    }

    /** Default false. */
    public boolean isLiberalPlaceEventsAllowedWhenWifiOff() {
        return getBoolean("liberalPlaceEventsAllowedWhenWifiOff", false);
    }

    /** Default false. */
    public boolean isDebugPanelEnabled() {
        return getBoolean("debugPanelEnabled", false);
    }

    /** Default true. */
    public boolean isProductionEnv() {
        return getBoolean("productionEnv", true);
    }

    /** Default false. */
    public boolean isBackgroundGeofencingDisabled() {
        return getBoolean("backgroundGeofencingDisabled", false);
    }

    /** Link behind the SDK's logo; default the base asset URL. */
    public String getGimbalUrl() {
        return getString("gimbalUrl", getBaseAssetUrl());
    }

    /** Link behind the privacy seal; default the base asset URL + "privacy". */
    public String getTrusteUrl() {
        return getString("trusteUrl", getBaseAssetUrl() + "privacy");
    }

    private String getString(String name, String defaultValue) {
        Object value = metaData.get(PREFIX + name);
        return value != null ? value.toString() : defaultValue;
    }

    private boolean getBoolean(String name, boolean defaultValue) {
        Object value = metaData.get(PREFIX + name);
        return value != null ? Boolean.parseBoolean(value.toString()) : defaultValue;
    }
}
