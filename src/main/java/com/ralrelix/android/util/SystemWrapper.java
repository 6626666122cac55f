package com.ralrelix.android.util;

/**
 * The system facade that the SDK's services are handed as their settings, device and helper.
 */
public class SystemWrapper implements Settings, DeviceUtil, GimbalHelper {
}
