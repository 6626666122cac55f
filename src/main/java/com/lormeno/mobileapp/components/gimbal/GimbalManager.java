package com.lormeno.mobileapp.components.gimbal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalEventTable;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalPlaceData;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.List;

/**
 * The app's link to the context SDK: drives {@link GimbalEngine} and turns each of its results and
 * events into a message for the screen's handler. The message data carries gimbal_request_id (the
 * engine's ACTION_ code), gimbal_success, gimbal_updateUi, gimbal_request_name, gimbal_request_msg,
 * gimbal_error_code and gimbal_error_msg, plus the gimbal_event_* and gimbal_place_* keys of place
 * and content events. The object a success returned is left in {@link #sObjectOnActionSuccess}.
 * In debuggable builds every result and event is also written to the event log table.
 */
public class GimbalManager implements GimbalEngine.OnGimbalEvents {

    /** True in debuggable builds: results and events are logged in {@link GimbalEventTable}. */
    public static boolean sInDebugMode;
    /** The object of the last successful request (a Profile, a List, a Place, a Long place id, ...) */
    public static Object sObjectOnActionSuccess;
    /** Failure codes of an enable request that are not shown to the user */
    public static final Integer[] ALERT_EXCLUDE_ERROR_CODES = {};

    private static final String[] REQUEST_NAMES = {"Update permissions", "Enable", "Disable", "Delete user data",
            "Interest profile", "Content history", "Private places", "Create place", "Update place", "Delete place",
            "Place event", "Content event", "Private points of interest"};

    /** msg.what of request results and content events, which the handler must not drop */
    private static final int RESULT_MSG = GimbalEventUIHandler.GEOFENCE_MSG + 1;

    private final Handler mHandler;
    private final GimbalEngine mEngine;
    private Activity mActivity;
    private boolean mUpdateUi = true;

    public GimbalManager(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
        sInDebugMode = AppUtility.isDebuggable(activity);
        mEngine = GimbalEngine.getInstance(activity, this);
    }

    /** Makes the activity the SDK's current one, and this manager the one that gets the results. */
    public void setGimbalCurrentActivity(Activity activity) {
        mActivity = activity;
        GimbalEngine.getInstance(activity, this);
        mEngine.setCurrentActivity(activity);
    }

    /**
     * Resumes listening when the user turned the services on before and the SDK still has the
     * permission.
     *
     * @return true when the services are running
     */
    public boolean initGimbalMgr() {
        if (GimbalPrefs.isGimbalServicesEnabled(mActivity) && mEngine.isCoreConnectorEnabled()) {
            mUpdateUi = false;
            mEngine.enableGimbalSuccess(false);
            startEventService();
            return true;
        }
        return false;
    }

    public String getGimbalStatus() {
        return mEngine.getContextCoreStatusMessage();
    }

    public boolean isGimbalEnabled() {
        return mEngine.isCoreConnectorEnabled();
    }

    public boolean enableGimbal() {
        return enableGimbal(true);
    }

    /**
     * Turns the services on. When the SDK still has to ask the user, the answer arrives later as
     * an enable result message.
     *
     * @return true when the services were already allowed and are now running
     */
    public boolean enableGimbal(boolean updateUi) {
        mUpdateUi = updateUi;
        if (mEngine.isCoreConnectorEnabled()) {
            mEngine.enableGimbalSuccess(false);
            startEventService();
            return true;
        }
        mEngine.enableCoreConnector();
        return false;
    }

    /** Turns the services off; the SDK deletes the user's data. */
    public void disableGimbal() {
        mUpdateUi = true;
        mEngine.disableCoreConnector();
    }

    public void showGimbalUpdatePermissions() {
        mEngine.showUpdatePermissionsUI();
    }

    public void showPrivatePlaces() {
        mEngine.getPrivatePlaces();
    }

    public void createPrivatePlace(GimbalPlaceData placeData) {
        mEngine.createPrivatePlace(placeData);
    }

    public void updatePrivatePlace(Place place) {
        mEngine.updatePrivatePlace(place);
    }

    public void deletePrivatePlace(long placeId) {
        mEngine.deletePrivatePlace(placeId);
    }

    public void requestPvtInterestPoints() {
        mEngine.allPrivatePointsOfInterest();
    }

    private void startEventService() {
        mActivity.startService(new Intent(mActivity, GimbalEventService.class));
    }

    // ------------------------------------------------------------------ GimbalEngine.OnGimbalEvents

    @Override
    public void onInterestChanged(Profile profile) {
        DebugLog.d("interest changed", profile);
    }

    @Override
    public void onContentEventReceived(ContentEvent contentEvent) {
        List<ContentDescriptor> contents = contentEvent.getContent();
        if (contents == null) {
            return;
        }
        for (ContentDescriptor content : contents) {
            Bundle data = request(GimbalEngine.ACTION_SHOW_CONTENT_EVENT, true);
            data.putLong("gimbal_event_time", contentEvent.getTime());
            data.putString("gimbal_event_title", content.getTitle());
            data.putString("gimbal_event_msg", content.getContentDescription());
            data.putString("gimbal_event_url", content.getContentUrl());
            if (sInDebugMode) {
                new GimbalEventTable(mActivity).insertContentEvent(contentEvent.getTime(), content.getTitle(),
                        content.getContentDescription());
            }
            send(data);
        }
    }

    @Override
    public void onPlaceEventReceived(PlaceEvent placeEvent) {
        Bundle data = request(GimbalEngine.ACTION_SHOW_PLACE_EVENT, true);
        long placeId = placeEvent.getPlaceId() != null ? placeEvent.getPlaceId() : 0L;
        data.putLong("gimbal_event_time", placeEvent.getTime());
        data.putString("gimbal_place_name", placeEvent.getName());
        data.putLong("gimbal_place_id", placeId);
        data.putString("gimbal_place_type", placeEvent.getPlaceType());
        data.putString("gimbal_event_type", placeEvent.getEventType());
        Place place = placeEvent.getPlace();
        PlaceAttributes attributes = place != null ? place.getPlaceAttributes() : null;
        if (attributes != null) {
            data.putBoolean("gimbal_audio_at_place",
                    Boolean.parseBoolean(attributes.get(GimbalPlaceData.GIMBAL_PLACE_ATTR_AUDIO_AT_PLACE)));
            data.putBoolean("gimbal_audio_left_place",
                    Boolean.parseBoolean(attributes.get(GimbalPlaceData.GIMBAL_PLACE_ATTR_AUDIO_LEFT_PLACE)));
        }
        if (sInDebugMode) {
            new GimbalEventTable(mActivity).insertPlaceEvent(placeEvent.getTime(), placeEvent.getName(), placeId,
                    placeEvent.getPlaceType(), placeEvent.getEventType());
        }
        send(data);
    }

    @Override
    public void onPlacePermissionChange(boolean enabled) {
        GimbalPrefs.setGimbalServicesEnabled(mActivity, enabled);
    }

    @Override
    public void onActionFailure(int reqType, int errorCode, String errorMsg) {
        Bundle data = request(reqType, false);
        data.putInt("gimbal_error_code", errorCode);
        data.putString("gimbal_error_msg", errorMsg);
        data.putString("gimbal_request_msg", errorMsg);
        if (sInDebugMode) {
            new GimbalEventTable(mActivity).insertRequestResult(requestName(reqType), "failed " + errorCode + ": " + errorMsg);
        }
        send(data);
    }

    @Override
    public void onActionSuccess(int reqType, Object object) {
        sObjectOnActionSuccess = object;
        Bundle data = request(reqType, true);
        if (reqType == GimbalEngine.ACTION_ENABLE_GIMBAL) {
            // A connector enabled just now (not resumed) is what the user asked for
            data.putBoolean("gimbal_updateUi", mUpdateUi && Boolean.TRUE.equals(object));
            startEventService();
            GimbalPrefs.setGimbalServicesEnabled(mActivity, true);
        } else if (reqType == GimbalEngine.ACTION_DISABLE_GIMBAL) {
            GimbalPrefs.setGimbalServicesEnabled(mActivity, false);
        }
        data.putString("gimbal_request_msg", "OK");
        if (sInDebugMode) {
            new GimbalEventTable(mActivity).insertRequestResult(requestName(reqType), "OK");
        }
        send(data);
    }

    private Bundle request(int reqType, boolean success) {
        Bundle data = new Bundle();
        data.putInt("gimbal_request_id", reqType);
        data.putBoolean("gimbal_success", success);
        data.putBoolean("gimbal_updateUi", mUpdateUi);
        data.putString("gimbal_request_name", requestName(reqType));
        return data;
    }

    private static String requestName(int reqType) {
        return reqType >= 0 && reqType < REQUEST_NAMES.length ? REQUEST_NAMES[reqType] : String.valueOf(reqType);
    }

    private void send(Bundle data) {
        if (mHandler != null) {
            // the handler drops the queued GEOFENCE_MSG messages once it handled one: place events only
            boolean placeEvent = data.getInt("gimbal_request_id") == GimbalEngine.ACTION_SHOW_PLACE_EVENT;
            Message msg = mHandler.obtainMessage(placeEvent ? GimbalEventUIHandler.GEOFENCE_MSG : RESULT_MSG);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }
}
