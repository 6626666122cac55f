/*
 * Holds four place-monitoring flags copied from a ContextPlaceConnector: permission, background
 * permission, monitoring places, and monitoring in background. The connector constructor clears
 * them and then reads them, and updateGimbalGeofenceState reads them again. The fields are public
 * and change only when a caller writes them or asks for an update.
 */
package com.lormeno.mobileapp.components.gimbal;

import com.dorrizo.usercontext.ContextPlaceConnector;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class GimbalGeofenceState {
    public boolean mPermission;
    public boolean mBackgdPerm;
    public boolean mMonitorPlaces;
    public boolean mMonitorInBackgd;

    public GimbalGeofenceState(boolean perm, boolean backgdPerm, boolean mont, boolean montBackgd) {
        this.mPermission = perm;
        this.mBackgdPerm = backgdPerm;
        this.mMonitorPlaces = mont;
        this.mMonitorInBackgd = montBackgd;
    }
    /**
     * The connector must be non-null, since the update call reads from it.
     */
    public GimbalGeofenceState(ContextPlaceConnector placeConnector) {
        mPermission = false;
        mBackgdPerm = false;
        mMonitorPlaces = false;
        mMonitorInBackgd = false;

        updateGimbalGeofenceState(placeConnector);
    }

    /**
     * Takes a snapshot; later changes on the connector are not seen until this is called again.
     */
    public void updateGimbalGeofenceState(ContextPlaceConnector placeConnector) {
        this.mPermission = placeConnector.isPermissionEnabled();
        this.mBackgdPerm = placeConnector.isBackgroundPermissionEnabled();
        this.mMonitorPlaces  = placeConnector.isMonitoringPlacesWhenAllowed();
        this.mMonitorInBackgd = placeConnector.isMonitoringPlacesInBackground();
    }

    public void debugLog() {
        DebugLog.d("perm="+ mPermission,"backgdPerm="+ mBackgdPerm,"mont="+ mMonitorPlaces
                ,"montBackgd="+ mMonitorInBackgd);
    }
}
