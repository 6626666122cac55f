package com.zalsavo.faar.plugin.privateapi;

import android.graphics.Bitmap;
import android.view.View;

/**
 * A device setting that helps a plugin, shown with a call to action while it is off.
 */
public interface Sensor {
    /** Opens what turns the setting on. */
    interface SensorActivator {
        void activate(View view);
    }

    boolean isEnabled();

    Bitmap getIcon();

    String getCallToActionString();

    SensorActivator getSensorActivator();
}
