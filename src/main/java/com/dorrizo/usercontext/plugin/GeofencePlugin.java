/*
 * Geofencing plugin that keeps the core's GeofenceProcessor in step with the geofence permission.
 * init takes the shared permission processor, registers this plugin as its listener and pushes the
 * enabled and background-enabled flags. Each later change pushes both flags again, and revocation
 * clears the stored permission and forces both off. init must run before permissionChanged,
 * getRecommendedSensors or appRevoked, which use the fields it sets. Sensors are recommended only
 * while permission is enabled.
 */
package com.dorrizo.usercontext.plugin;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.plugin.privateapi.GPSSensor;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.plugin.privateapi.Sensor;
import com.zalsavo.faar.plugin.privateapi.WifiSensor;
import com.zalsavo.faar.plugin.privateapi.WifiSleepPolicySensor;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.internal.GeofencePermissionProcessor;
import com.dorrizo.usercontext.plugin.debug.GeoFenceDebugView;
import com.dorrizo.usercontext.plugin.privacycontrol.GeofencePrivacyControl;
import com.dorrizo.usercontext.privateapi.PrivacyControl;
import com.dorrizo.usercontext.privateapi.PrivateCoreConnector;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

import java.util.ArrayList;
import java.util.List;

public class GeofencePlugin implements Plugin, ConnectorPermissionChangeListener {
    private Context context;
    private PrivacyControl privacyControl;
    private List<Sensor> recommendedSensors;
    PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(GeofencePlugin.class);
    private GeofenceProcessor geofenceProcessor;
    private GeofencePermissionProcessor permissions;

    public GeofencePlugin(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        // Shared instance from the factory, so this plugin listens on the same processor other
        // callers see.
        permissions = GeoFencePluginFactory.getGeofencePermissionProcessor(context);
        permissions.addPermissionChangeListener(this);
        PrivateCoreConnector privateCoreConnector = new PrivateCoreConnector(context);
        geofenceProcessor = privateCoreConnector.getGeofenceProcessor();
        // Pushes the current flags once at start so the processor holds them before any change is
        // reported.
        geofenceProcessor.setPermissionState(permissions.isEnabled(), permissions.isBackgroundEnabled());

    }

    @Override
    public void permissionChanged(Boolean hasEnabled) {
        // The hasEnabled argument is not used; both flags are read again from the processor so the
        // background flag stays in step too.
        geofenceProcessor.setPermissionState(permissions.isEnabled(), permissions.isBackgroundEnabled());
    }

    @Override
    public PrivacyControl getPrivacyControl() {
        if (privacyControl == null) {
            privacyControl = new GeofencePrivacyControl(context);
        }
        return privacyControl;
    }

    @Override
    public List<Sensor> getRecommendedSensors(Activity activity) {
        List<Sensor> recommendedSensors = null;
        // While disabled a new empty list is returned each time; once enabled, the sensors built
        // for the first activity seen are cached and returned for every later activity.
        if(permissions.isEnabled()) {
            if (this.recommendedSensors == null){
                createRecommendedSensors(activity);
            }
            recommendedSensors = this.recommendedSensors;
        }
        else {
            recommendedSensors = new ArrayList<>();
        }
        return recommendedSensors;

    }

    private void createRecommendedSensors(Activity activity) {
        recommendedSensors = new ArrayList<>();
        recommendedSensors.add(new WifiSensor(activity));
        recommendedSensors.add(new GPSSensor(activity));
        recommendedSensors.add(new WifiSleepPolicySensor(activity));
    }

    @Override
    public View getDebugView(Activity activity) {
        return new GeoFenceDebugView(activity);
    }

    @Override
    public View getDetailView(Activity activity, ContextDialog contextDialog) {
        return null;
    }

    @Override
    public void appRevoked() {
        // Clears the stored permission first, then forces both flags off without waiting for a
        // change notice.
        permissions.userDeleted();
        geofenceProcessor.setPermissionState(false, false);
    }
}
