package com.zalsavo.faar.plugin.privateapi;

import android.app.Activity;
import android.view.View;

import com.dorrizo.usercontext.privateapi.PrivacyControl;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.List;

/**
 * A feature of the SDK the app switches on (geofencing, interests), with its privacy control and
 * the device settings that help it.
 */
public interface Plugin {
    /**
     * Called once when the plugin manager has created the plugin.
     */
    void init();

    PrivacyControl getPrivacyControl();

    List<Sensor> getRecommendedSensors(Activity activity);

    View getDebugView(Activity activity);

    View getDetailView(Activity activity, ContextDialog contextDialog);

    /**
     * The app's registration is gone: the plugin drops what the user allowed.
     */
    void appRevoked();
}
