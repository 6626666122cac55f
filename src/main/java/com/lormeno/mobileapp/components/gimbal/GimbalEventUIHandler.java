/*
 * Handles result and event messages on the looper of the thread that first calls getInstance,
 * updating the screen of the last activity passed in. Senders put a request id and result fields
 * in the message bundle; handleMessage dispatches on that id: 1 start, 2 and 3 stop, 4 interest
 * profile, 5 content history, 10 place event, 11 push event. Result objects for ids 4 and 5 come
 * from the static GimbalManager.sObjectOnActionSuccess rather than the bundle, so it must be set
 * before the message is sent. After each message, pending messages with what equal to GEOFENCE_MSG
 * are dropped.
 */
package com.lormeno.mobileapp.components.gimbal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalPlaceAudio;
import com.lormeno.mobileapp.modules.settings.GimbalSettingsFragment;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/*
 * A singleton object which responds to gimbal callbacks handled by Handler
 * subclasses that are delegated from different source objects.
 */
public class GimbalEventUIHandler extends Handler {
    public static final int GEOFENCE_MSG = 0;

    private static GimbalEventUIHandler sSelf;
    private static ActivityBase sActivity;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper and throws if that
     * thread has none, so the first getInstance call must come from a looper thread such as the
     * main thread.
     */
    private GimbalEventUIHandler() {}

    public static GimbalEventUIHandler getInstance(ActivityBase act) {
        // Replaced on every call, even when the singleton already exists, so all later messages
        // act on the most recent activity, which may be null.
        sActivity = act;

        // Only create if handler has not been instantiated yet.
        if (sSelf == null) {
            sSelf = new GimbalEventUIHandler();
        }
        return sSelf;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // change UI here.
        Bundle bundle = msg.getData();
        if (bundle != null) {
            // A missing success or update flag defaults to true; a missing id gives -1, which
            // falls to the default case and does nothing.
            boolean succss = bundle.getBoolean("gimbal_success", true);
            boolean updateUI = bundle.getBoolean("gimbal_updateUi", true);
            int reqId = bundle.getInt("gimbal_request_id", -1);
            String reqName = bundle.getString("gimbal_request_name");
            String reqMsg = bundle.getString("gimbal_request_msg");

            DebugLog.d("Settings: succss="+succss,"updateUI="+updateUI,"reqId="+ reqId,"reqMsg="+reqMsg);

            switch(reqId) {
                case 1:
                    // Stores the services state before any UI work, on both success and failure.
                    GimbalSettingsFragment.setGimbalServicesState(sActivity, succss);
                    if (succss) {
                        if (updateUI) {
                            showActionSuccess(reqName,reqMsg);
                        }
                    } else {
                        // Only the error path needs the activity, since showGimbalError builds a
                        // toast from it.
                        if (sActivity != null) {
                            showGimbalError(bundle);
                        }
                    }
                    break;
                case 2:
                case 3:   // No real use for this yet
                    // Invert the success since the callers default success is NOT the same
                    // in this case as it is for START. ie: SERVICE_STOPPED is success, SERVICE_STARTED is error.
                    GimbalSettingsFragment.setGimbalServicesState(sActivity, !succss);
                    if (succss) {
                        if (updateUI) {
                            showActionSuccess(reqName, reqMsg);
                        }
                    }
                    else {
                        handleActionFailure(bundle);
                    }
                    break;
                case 4:
                    if (succss) {
                        // A null result casts without error, but an object of another type throws
                        // ClassCastException here.
                        Profile profile = (Profile) GimbalManager.sObjectOnActionSuccess;
                        if (updateUI) {
                            showActionSuccess(reqName,reqMsg);
                            showInterestProfile(profile);
                        }
                    }
                    else {
                        handleActionFailure(bundle);
                    }
                    break;
                case 5:
                    if (succss) {
                        // Unchecked cast: element types are not verified until an element is read.
                        List<ContentDescriptorHistory> contentDesList = (List<ContentDescriptorHistory>) GimbalManager.sObjectOnActionSuccess;
                        if (updateUI) {
                            showActionSuccess(reqName,reqMsg);
                            showContentHistory(contentDesList);
                        }
                    }
                    else {
                        handleActionFailure(bundle);
                    }
                    break;
                case 10:
                    // Missing keys give a time and id of 0, null strings and false sound flags, so
                    // no audio plays.
                    long eventTime = bundle.getLong("gimbal_event_time", 0);
                    String plName = bundle.getString("gimbal_place_name");
                    long plId = bundle.getLong("gimbal_place_id", 0);
                    String plType = bundle.getString("gimbal_place_type");
                    String evType = bundle.getString("gimbal_event_type");
                    boolean soundAtPl = bundle.getBoolean("gimbal_audio_at_place", false);
                    boolean soundLeftPl = bundle.getBoolean("gimbal_audio_left_place", false);

                    showPlaceEvent(eventTime, plName, plId, plType, evType, soundAtPl, soundLeftPl);
                    break;
                case 11:
                    eventTime = bundle.getLong("gimbal_event_time", 0);
                    String title = bundle.getString("gimbal_event_title");
                    String contMsg = bundle.getString("gimbal_event_msg");
                    String contUrl = bundle.getString("gimbal_event_url");

                    GimbalPushEventInfo pei = new GimbalPushEventInfo(eventTime, title, contMsg, contUrl);
                    // The alert is built on the current activity.
                    GimbalCommunicationAlert alert = new GimbalCommunicationAlert(sActivity, pei);
                    alert.showAlert();
                    break;
                default:
                    // if more are needed: dumb default for now
            }
        }
        //finally clean messages queue of Geofence messages only
        removeMessages(GEOFENCE_MSG);
    }

    private void showPlaceEvent(long eventTime, String plName, long placeId, String plType, String evType,
                                boolean soundAtPl, boolean soundLeftPl) {

        // Event type, a space, the place name, a newline, then the formatted event time.
        String msg = evType+" "+plName+"\n"+GimbalUtils.formDateTime(eventTime);

        alertDebugMsg("Place Event",msg);

        // the panel and sound of a place marked for it, at arrival ("AT") or departure ("LEFT")
        boolean atPlace = "AT".equals(evType);
        // For example "AT" with soundAtPl true plays, "LEFT" needs soundLeftPl, and any other
        // event type never plays; atPlace tells the panel which case it is.
        if ((atPlace && soundAtPl) || ("LEFT".equals(evType) && soundLeftPl)) {
            new GimbalPlaceAudio(sActivity).showAndPlay(evType+" "+plName, GimbalUtils.formDateTime(eventTime), atPlace);
        }
    }
    private void showActionSuccess(String request, String msg) {
        alertDebugMsg(request,msg);
    }
    private void showInterestProfile(Profile profile) {
    }
    private void showContentHistory(List<ContentDescriptorHistory> contentDesList) {
    }
    private void handleActionFailure(Bundle bundle) {

        // A failure is shown only when the bundle carries a request name that
        // AppUtility.isValidString accepts.
        String reqName = bundle.getString("gimbal_request_name");

        if (AppUtility.isValidString(reqName)) {
            // Bundle.getInt returns 0 when the key is absent.
            int errCode = bundle.getInt("gimbal_error_code");
            String errMsg = bundle.getString("gimbal_error_msg");

            DebugLog.d("errCode="+errCode,"errMsg="+errMsg);

            // Defaults to false here, unlike handleMessage where a missing update flag means true,
            // so a failure bundle without the key shows nothing.
            boolean updateUI = bundle.getBoolean("gimbal_updateUi");
            if (updateUI) {
                String msg = reqName+": "+errMsg;
                // Needs a non-null activity to read the error string resource.
                alertDebugMsg(sActivity.getString(R.string.Error), msg);
            }
        }
    }
    private void showGimbalError(Bundle bundle) {

        int errCode = bundle.getInt("gimbal_error_code");
        boolean doDisplay = true;

        // Boxed codes are compared with equals, so an error code listed in
        // GimbalManager.ALERT_EXCLUDE_ERROR_CODES shows no toast.
        List<Integer> intList = new ArrayList<Integer>(Arrays.asList(GimbalManager.ALERT_EXCLUDE_ERROR_CODES));
        if (intList.contains(errCode)) {
            doDisplay = false;
        }

        if (doDisplay) {
            // Toast text is the Error string resource, a space, the code, " - ", then the message,
            // shown for the long duration.
            String s = sActivity.getString(R.string.Error)+" "+ errCode;
            String msg = bundle.getString("gimbal_error_msg");
            Toast.makeText(sActivity,s+" - "+msg,Toast.LENGTH_LONG).show();
        }

    }

    private void alertDebugMsg(String title, String msg) {
    }


}
