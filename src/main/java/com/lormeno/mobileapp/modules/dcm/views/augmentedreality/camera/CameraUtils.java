package com.lormeno.mobileapp.modules.dcm.views.augmentedreality.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * What the device's cameras offer, and opening one.
 */
@SuppressWarnings("deprecation")
public class CameraUtils {

    public static boolean isCameraSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isFrontCameraSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    /** @return true when the device has a flash and the camera is the back one, which carries it */
    public static boolean isFlashSupported(Context context, int cameraId) {
        return cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /** @return the opened camera, or null when it is missing or in use */
    public static Camera getCameraInstance(int cameraId) {
        try {
            return Camera.open(cameraId);
        } catch (RuntimeException e) {
            DebugLog.ex(e);
            return null;
        }
    }
}
