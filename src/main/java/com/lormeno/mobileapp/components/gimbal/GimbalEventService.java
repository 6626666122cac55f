/*
 * Runs as a started Android service that receives content and place events from the context
 * library and turns each content item into a deep-link notification. onCreate obtains the core
 * connector, and onStartCommand hands it to GimbalEngine with this service as the listener, so
 * onCreate must run first, as the Android lifecycle ensures. When the static flag is set, each
 * event is also kept in a static slot shared across the process. The app reads that slot with
 * getsBackgdEventObject and clears it with resetsBackgdEventObject.
 */
package com.lormeno.mobileapp.components.gimbal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.ContextCoreConnector;
import com.dorrizo.usercontext.ContextCoreConnectorFactory;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.lormeno.mobileapp.components.SmartNotification;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.List;

/**
 * This event Service is necessary for listening for Gimbal content events and place events.
 */
public class GimbalEventService extends Service implements ConnectorPermissionChangeListener, ContentListener, PlaceEventListener
{
    /**
     * Bundle key and event-type ids (0 unknown, 1 place, 2 push) for describing a kept event;
     * nothing in this class reads them.
     */
    public static final String KEY_BACKGD_EVENT_TYPE = "gimbal_backgd_event_type";
    public static final int BACKGD_EVENT_ID_UNKNOWN = 0;
    public static final int BACKGD_EVENT_ID_PLACE = 1;
    public static final int BACKGD_EVENT_ID_PUSH = 2;

    /**
     * Holds only the latest kept event, either a ContentEvent or a PlaceEvent, so a reader must
     * check its type; a newer event overwrites one not yet picked up.
     */
    private static Object sBackgdEventObj;

    // When set, received events are kept aside for the app to pick up later.
    private static boolean sStartAppWhenNotRunning = false;

    private ContextCoreConnector mCoreConnector;
    private ContextPlaceConnector mPlaceConnector;
    private GimbalGeofenceState mGeofenceState;


    /**
     * Returns the kept event without clearing it; pair it with resetsBackgdEventObject so the same
     * event is not handled twice.
     */
    public static Object getsBackgdEventObject() {
        return sBackgdEventObj;
    }

    public static void resetsBackgdEventObject() {
        sBackgdEventObj = null;
    }

    @Override
    public void onCreate()
    {
        DebugLog.d();

        super.onCreate();   
        
        // Must be set here because onStartCommand reads it on every start, including restarts.
        mCoreConnector = ContextCoreConnectorFactory.get(this);

        DebugLog.d("sStartAppWhenNotRunning="+sStartAppWhenNotRunning,"coreConnector enabled="+ mCoreConnector.isPermissionEnabled());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        DebugLog.d("coreConnector enabled="+ mCoreConnector.isPermissionEnabled());
        DebugLog.d("sStartAppWhenNotRunning="+ sStartAppWhenNotRunning);

        // Passes this service as the context and listener arguments, along with the place
        // connector and geofence state fields.
        GimbalEngine.startListenPlaceEvents(this, mPlaceConnector, this,
                this, mGeofenceState, false);

        GimbalEngine.startListenContentEvents(this, mCoreConnector, this);

        // Asks the system to recreate the service after it is killed; onStartCommand then runs
        // again with a null intent and registers the listeners again.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onDestroy()
    {
        DebugLog.d();
        super.onDestroy();
    }
    
    /*
     * Is called when the opt-in of location services ON/OFF is changed by
     * the users in the Settings App popup.
     */
    @Override
    public void permissionChanged(Boolean aBoolean) {
        DebugLog.d("bool="+aBoolean);
    }

    //Gimbal Content Listener implementation
    @Override
    public void contentEvent(ContentEvent contentEvent) {
        DebugLog.d();
        // A null content list means no notification and nothing kept.
        List<ContentDescriptor> contList = contentEvent.getContent();
        if (contList != null) {
            for (ContentDescriptor contentDesc : contList) {
                long eventTime = contentEvent.getTime();
                String title = contentDesc.getTitle();
                String msg = contentDesc.getContentDescription();
                String url = contentDesc.getContentUrl();

                DebugLog.d("Service-Content event: title="+ title, "msg=" + msg, "url=" + url);

                DebugLog.d("sStartAppWhenNotRunning="+ sStartAppWhenNotRunning);

                // One notification per descriptor, so an event carrying three descriptors posts
                // three notifications.
                SmartNotification notif = new SmartNotification(this);
                notif.sendNotificationWithDeepLink(title, msg, url);
            }

            // put the event obj aside until the app is running again.
            if (sStartAppWhenNotRunning) {
                sBackgdEventObj = contentEvent;
            }
        }

    }
    //Gimbal Place Event implementation
    @Override
    public void placeEvent(PlaceEvent placeEvent)
    {
        // Place events only log and, when the flag is set, are kept; no notification is posted for
        // them.
        String msg = "Service-Place event: "+ placeEvent.getEventType() + " " + placeEvent.getName();
        DebugLog.d(msg);

        DebugLog.d("sStartAppWhenNotRunning="+ sStartAppWhenNotRunning);

        // put the event obj aside until the app is running again.
        if (sStartAppWhenNotRunning) {
            sBackgdEventObj = placeEvent;
        }

    }
}
