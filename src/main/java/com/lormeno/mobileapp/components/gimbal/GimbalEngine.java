package com.lormeno.mobileapp.components.gimbal;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.ContextCoreConnector;
import com.dorrizo.usercontext.ContextCoreConnectorFactory;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.ContextInterestsConnector;
import com.dorrizo.usercontext.ContextInterestsConnectorFactory;
import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.ContextPlaceConnectorFactory;
import com.dorrizo.usercontext.ContextPushNotificationsConnector;
import com.dorrizo.usercontext.InterestChangeListener;
import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PrivatePointOfInterest;
import com.dorrizo.usercontext.protocol.profile.Profile;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalPlaceData;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.List;

/**
 * Wraps the Gimbal context connectors and reports every result to an OnGimbalEvents handler. The
 * ACTION_ codes tell the handler which request a success or failure belongs to.
 */
public class GimbalEngine {
    public static final int ACTION_SHOW_UPDATE_PERMISSIONS_UI = 0;
    public static final int ACTION_ENABLE_GIMBAL = 1;
    public static final int ACTION_DISABLE_GIMBAL = 2;
    public static final int ACTION_DELETE_USERDATA = 3;
    public static final int ACTION_GET_INTEREST_PROFILE = 4;
    public static final int ACTION_GET_CONTENT_EVENT_HISTORY = 5;
    public static final int ACTION_RETRIEVE_PRIVATE_PLACES = 6;
    public static final int ACTION_CREATE_PRIVATE_PLACE = 7;
    public static final int ACTION_UPDATE_PRIVATE_PLACE = 8;
    public static final int ACTION_DELETE_PRIVATE_PLACE = 9;
    public static final int ACTION_SHOW_PLACE_EVENT = 10;
    public static final int ACTION_SHOW_CONTENT_EVENT = 11;
    public static final int ACTION_PVT_INTEREST_POINTS = 12;

    /**
     * True only after a push registration made with a valid GCM sender id. Reset by
     * stopListenContentEvents.
     */
    public static boolean sListeningContentEvents;
    /**
     * Filled by getPrivatePlaces. createPrivatePlace appends to this list, so getPrivatePlaces
     * must have succeeded first.
     */
    public static List<Place> sPvtPlaceList;
    public static List<PrivatePointOfInterest> sPvtInterestPointList;

    private ContextCoreConnector mCoreConnector;
    private ContextPlaceConnector mPlaceConnector;
    private ContextInterestsConnector mInterestsConnector;
    private Activity mActivity;
    private OnGimbalEvents mGimbalActionListener;
    private GimbalGeofenceState mGeofenceState;
    /**
     * Single shared instance. The activity from the first getInstance call is kept (use
     * setCurrentActivity to switch it); results go to the handler of the latest call.
     */
    private static GimbalEngine self;

    private GimbalEngine(Activity activity, OnGimbalEvents handler) {
        mActivity = activity;
        mGimbalActionListener = handler;
        // The core connector is created at once. The place and interests connectors are created
        // lazily by the methods that need them.
        mCoreConnector = ContextCoreConnectorFactory.get(mActivity);
        DebugLog.d("mActivity=" + mActivity,
                "mGimbalActionListener=" + mGimbalActionListener,
                "mCoreConnector=" + mCoreConnector);
    }

    public static GimbalEngine getInstance(Activity activity, OnGimbalEvents handler) {
        // A new activity passed on later calls has no effect. Use setCurrentActivity to switch
        // activities.
        if (self == null) {
            self = new GimbalEngine(activity, handler);
        }
        // The screen that asks last gets the results
        self.mGimbalActionListener = handler;
        return self;
    }

    public void showUpdatePermissionsUI() {
        mCoreConnector.showUpdatePermissionsUI(mActivity, new Callback<Void>() {
            @Override
            public void success(Void v) {
                DebugLog.d("Gimbal permission settings exit ok");
            }

            @Override
            public void failure(int errorCode, String error) {
                mGimbalActionListener.onActionFailure(ACTION_SHOW_UPDATE_PERMISSIONS_UI, errorCode, error);
            }
        });
    }

    public void setCurrentActivity(Activity activity) {
        mActivity = activity;
        // Passed to the connector as well, so later connector calls use the new activity.
        mCoreConnector.setCurrentActivity(mActivity);
        DebugLog.d("mActivity=" + mActivity);
    }

    /**
     * Checks whether the core connector permission is enabled, e.g. to find out whether an
     * attempted enable has succeeded.
     */
    public boolean isCoreConnectorEnabled() {
        return mCoreConnector.isPermissionEnabled();
    }


    public String getContextCoreStatusMessage() {
        String statusMsg = null;
        // Returns null when there is no core connector.
        if (mCoreConnector != null) {
            ContextCoreStatus status = mCoreConnector.getStatus();
            statusMsg = GimbalUtils.formStatusMessage(status.getStatusCode(), status.getStatusMessage());
            DebugLog.d("statusMsg=" + statusMsg);
        }
        return statusMsg;
    }


    /**
     * Enables the core connector unless it is already enabled; failures are reported to the listener.
     */
    public void enableCoreConnector() {
        // When the connector is already enabled nothing is started and the listener is not called.
        boolean isAlready = mCoreConnector.isPermissionEnabled();

        if (!isAlready) {
            mCoreConnector.enable(mActivity, new Callback<Void>() {
                @Override
                public void success(Void v) {
                    DebugLog.d("CoreConnector enabled.");
                    enableGimbalSuccess(true);
                }

                @Override
                public void failure(int errorCode, String error) {
                    DebugLog.d("CoreConnector enable failed, errCode=" + errorCode);
                    mGimbalActionListener.onActionFailure(ACTION_ENABLE_GIMBAL, errorCode, error);
                }
            });
        }
    }

    /**
     * Starts place, interest and content listening, then reports ACTION_ENABLE_GIMBAL with
     * justEnabled as the payload.
     */
    public void enableGimbalSuccess(boolean justEnabled) {
        DebugLog.d("justEnabled=" + justEnabled);
        // The connectors are stored in the fields first, so disable can later remove the listeners.
        // A null geofence state is created locally by the helper and not stored in mGeofenceState.
        // forceMonitor true turns place monitoring on.
        if (mPlaceConnector == null) {
            mPlaceConnector = ContextPlaceConnectorFactory.get(mActivity);
        }
        if (mInterestsConnector == null) {
            mInterestsConnector = ContextInterestsConnectorFactory.get(mActivity);
        }
        startListenPlaceEvents(mActivity, mPlaceConnector, mPlaceEventListener, mConnectorPermChangeListener, mGeofenceState, true);

        startListenInterestsEvents(mActivity, mInterestsConnector, mInterestChangeListener);

        startListenContentEvents(mActivity, mCoreConnector, mContentListener);
        mGimbalActionListener.onActionSuccess(ACTION_ENABLE_GIMBAL, justEnabled);
    }

    /**
     * Disabling deletes all user data. Listeners are removed only after the deletion succeeds and
     * stay attached if it fails.
     */
    public void disableCoreConnector() {
        mCoreConnector.deleteAllUserData(new Callback<Void>() {
            @Override
            public void success(Void aVoid) {
                DebugLog.d();
                // If the connector fields were never set, these calls do nothing, because the stop
                // helpers skip null connectors.
                stopListenPlaceEvents(mPlaceConnector, mPlaceEventListener, mConnectorPermChangeListener);
                stopListenInterestsEvents(mInterestsConnector, mInterestChangeListener);
                stopListenContentEvents(mCoreConnector, mContentListener);
                mGimbalActionListener.onActionSuccess(ACTION_DISABLE_GIMBAL, null);
            }

            @Override
            public void failure(int errorCode, String error) {
                DebugLog.d();
                mGimbalActionListener.onActionFailure(ACTION_DISABLE_GIMBAL, errorCode, error);
            }
        });
    }

    /**
     * Returns the geofence state as reported by the place connector on the client.
     */
    public GimbalGeofenceState getGeofenceState() {
        if (mPlaceConnector == null) {
            // Created on first use so later place calls have a connector.
            mPlaceConnector = ContextPlaceConnectorFactory.get(mActivity);
        }
        // The same state object is reused and refreshed, so callers keeping a reference see the
        // latest values.
        if (mGeofenceState == null) {
            mGeofenceState = new GimbalGeofenceState(mPlaceConnector);
        } else {
            mGeofenceState.updateGimbalGeofenceState(mPlaceConnector);
        }
        return mGeofenceState;
    }

    public boolean isInterestsPermissionEnabled() {
        if (mInterestsConnector == null) {
            mInterestsConnector = ContextInterestsConnectorFactory.get(mActivity);
        }
        boolean perm = mInterestsConnector.isPermissionEnabled();
        return perm;
    }

    public void requestInterestProfile() {
        // Needs mInterestsConnector, which only isInterestsPermissionEnabled creates.
        mInterestsConnector.requestProfile(new Callback<Profile>() {
            @Override
            public void success(Profile profile) {
                mGimbalActionListener.onActionSuccess(ACTION_GET_INTEREST_PROFILE, profile);
            }

            @Override
            public void failure(int statusCode, String message) {
                mGimbalActionListener.onActionFailure(ACTION_GET_INTEREST_PROFILE, statusCode, message);
            }
        });
    }

    public void requestContentEventHistory() {
        mCoreConnector.requestContentHistory(new Callback<List<ContentDescriptorHistory>>() {
            @Override
            public void success(List<ContentDescriptorHistory> contentDescriptors) {
                mGimbalActionListener.onActionSuccess(ACTION_GET_CONTENT_EVENT_HISTORY, contentDescriptors);
            }

            @Override
            public void failure(int statusCode, String message) {
                mGimbalActionListener.onActionFailure(ACTION_GET_CONTENT_EVENT_HISTORY, statusCode, message);
            }
        });
    }

    public void getPrivatePlaces() {
        if (mPlaceConnector == null) {
            mPlaceConnector = ContextPlaceConnectorFactory.get(mActivity);
        }

        mPlaceConnector.allPlaces(new Callback<List<Place>>() {
            @Override
            public void success(List<Place> placeList) {
                // Replaces the shared list. The listener receives null and must read sPvtPlaceList
                // instead.
                sPvtPlaceList = placeList;
                mGimbalActionListener.onActionSuccess(ACTION_RETRIEVE_PRIVATE_PLACES, null);
            }

            @Override
            public void failure(int statusCode, String message) {
                mGimbalActionListener.onActionFailure(ACTION_RETRIEVE_PRIVATE_PLACES, statusCode, message);
            }
        });
    }

    /**
     * Needs mPlaceConnector and sPvtPlaceList, both set up by getPrivatePlaces.
     */
    public void createPrivatePlace(GimbalPlaceData placeData) {
        placeData.logSelf();
        GeoFenceCircle geo = new GeoFenceCircle();
        geo.setLatitude(placeData.mLaditude);
        geo.setLongitude(placeData.mLongitude);
        geo.setRadius(placeData.mRadious);

        Place pvtPlace = placeData.createPlaceObj();
        pvtPlace.setGeoFence(geo);

        // The new place is added to sPvtPlaceList only when creation succeeds.
        mPlaceConnector.createPlace(pvtPlace, new Callback<Place>() {
            @Override
            public void success(Place place) {
                sPvtPlaceList.add(place);
                mGimbalActionListener.onActionSuccess(ACTION_CREATE_PRIVATE_PLACE, place);
            }

            @Override
            public void failure(int statusCode, String message) {
                mGimbalActionListener.onActionFailure(ACTION_CREATE_PRIVATE_PLACE, statusCode, message);
            }
        });
    }

    public void updatePrivatePlace(Place existPlace) {
        // sPvtPlaceList is not touched here. The updated place goes only to the listener.
        mPlaceConnector.updatePlace(existPlace, new Callback<Place>() {
            @Override
            public void success(Place place) {
                mGimbalActionListener.onActionSuccess(ACTION_UPDATE_PRIVATE_PLACE, place);
            }

            @Override
            public void failure(int statusCode, String message) {
                mGimbalActionListener.onActionFailure(ACTION_UPDATE_PRIVATE_PLACE, statusCode, message);
            }
        });
    }

    private long mPlaceId = 0;

    public void deletePrivatePlace(long placeId) {
        // Kept in a field for the success callback, which reports the id boxed as a Long.
        mPlaceId = placeId;
        mPlaceConnector.deletePlace(placeId, new Callback<Void>() {
            @Override
            public void success(Void aVoid) {

                if (sPvtPlaceList != null && sPvtPlaceList.size() > 0)
                {
                    for (int i = 0; i < sPvtPlaceList.size(); i++)
                    {

                        if (mPlaceId == sPvtPlaceList.get(i).getId())
                        {
                            sPvtPlaceList.remove(i);
                            // Stops at the first match, so removing an item does not shift indexes
                            // under the loop.
                            break;
                        }
                    }
                }
                mGimbalActionListener.onActionSuccess(ACTION_DELETE_PRIVATE_PLACE, mPlaceId);
            }

            @Override
            public void failure(int statusCode, String message) {
                mGimbalActionListener.onActionFailure(ACTION_DELETE_PRIVATE_PLACE, statusCode, message);
            }
        });
    }

    public void allPrivatePointsOfInterest() {
        mPlaceConnector.allPrivatePointsOfInterest(new Callback<List<PrivatePointOfInterest>>() {
            @Override
            public void success(List<PrivatePointOfInterest> privPointOfInterests) {
                sPvtInterestPointList = privPointOfInterests;
                mGimbalActionListener.onActionSuccess(ACTION_PVT_INTEREST_POINTS, privPointOfInterests);
            }

            @Override
            public void failure(int statusCode, String message) {
                // Cleared so the shared list never keeps results from an earlier call after a
                // failure.
                sPvtInterestPointList = null;
                mGimbalActionListener.onActionFailure(ACTION_PVT_INTEREST_POINTS, statusCode, message);
            }
        });
    }


    /**
     * Listeners are fields so that the exact instance passed to add can later be passed to remove.
     */
    private PlaceEventListener mPlaceEventListener = new PlaceEventListener() {
        @Override
        public void placeEvent(PlaceEvent placeEvent) {
            mGimbalActionListener.onPlaceEventReceived(placeEvent);
        }
    };

    public interface OnGimbalEvents {
        void onInterestChanged(Profile profile);

        void onContentEventReceived(ContentEvent contentEvent);

        void onPlaceEventReceived(PlaceEvent placeEvent);

        void onPlacePermissionChange(boolean enabled);

        void onActionFailure(int reqType, int errorCode, String errorMsg);

        void onActionSuccess(int reqType, Object object);

    }

    private ConnectorPermissionChangeListener mConnectorPermChangeListener = new ConnectorPermissionChangeListener() {
        @Override
        public void permissionChanged(Boolean enabled) {
            DebugLog.d("enabled=" + enabled);
            mGimbalActionListener.onPlacePermissionChange(enabled);
        }
    };

    private InterestChangeListener mInterestChangeListener = new InterestChangeListener() {
        @Override
        public void interestChanged(Profile profile) {
        }
    };

    private ContentListener mContentListener = new ContentListener() {

        @Override
        public void contentEvent(ContentEvent contentEvent) {
            DebugLog.d();
            mGimbalActionListener.onContentEventReceived(contentEvent);
        }
    };

    /**
     * Static so it can run without an engine. A null connector or geofence state is replaced by a
     * new local object that the caller never gets back.
     */
    public static void startListenPlaceEvents(Context context,
                                              ContextPlaceConnector placeConnector,
                                              PlaceEventListener placeEventListener,
                                              ConnectorPermissionChangeListener permChangeListener,
                                              GimbalGeofenceState geofenceState,
                                              boolean forceMonitor) {

        DebugLog.d("placeConnector=" + placeConnector);
        DebugLog.d("placeEventListener=" + placeEventListener);
        DebugLog.d("permChangeListener=" + permChangeListener);
        DebugLog.d("geofenceState=" + geofenceState);
        DebugLog.d("forceMonitor=" + forceMonitor);

        if (placeConnector == null) {
            placeConnector = ContextPlaceConnectorFactory.get(context);
        }

        DebugLog.d("perm=" + placeConnector.isPermissionEnabled());
        DebugLog.d("moni=" + placeConnector.isMonitoringPlacesWhenAllowed());

        placeConnector.addPlaceEventListener(placeEventListener);
        if (permChangeListener != null) {
            placeConnector.addConnectorPermissionChangeListener(permChangeListener);
        }

        // Turns on place monitoring whenever the user's permission allows it.
        if (forceMonitor) {
            placeConnector.monitorPlacesWhenAllowed();
        }

        if (geofenceState == null) {
            geofenceState = new GimbalGeofenceState(placeConnector);
        } else {
            geofenceState.updateGimbalGeofenceState(placeConnector);
        }
        geofenceState.debugLog();
    }

    /**
     * Does nothing for a null connector. Otherwise it also turns off place monitoring, both when
     * allowed and in the background.
     */
    public static void stopListenPlaceEvents(ContextPlaceConnector placeConnector,
                                             PlaceEventListener placeEventListener,
                                             ConnectorPermissionChangeListener permChangeListener) {
        DebugLog.d();
        if (placeConnector != null) {
            placeConnector.removePlaceEventListener(placeEventListener);
            placeConnector.removeConnectorPermissionChangeListener(permChangeListener);
            placeConnector.dontMonitorPlacesWhenAllowed();
            placeConnector.dontMonitorPlacesInBackground();
        }
    }

    /**
     * Content events arrive by push, so listening needs a GCM sender id. Without one, no listener
     * is added and sListeningContentEvents stays false.
     */
    public static void startListenContentEvents(Context context, ContextCoreConnector coreConnector, ContentListener contentListener) {
        String GCMSenderId = SmartApplication.sAppCredentials.sGCMSenderId;
        // The Play Services result is only logged and does not decide whether to register.
        int isGooglePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        DebugLog.d("GCMSenderId=" + GCMSenderId, "isGooglePlayServicesAvailable=" + isGooglePlayServicesAvailable);
        // Reset first, so a skipped registration leaves the flag false.
        sListeningContentEvents = false;
        if (AppUtility.isValidString(GCMSenderId)) {
            ContextPushNotificationsConnector.registerForRemoteNotification(context, GCMSenderId);
            coreConnector.addContentListener(contentListener);
            sListeningContentEvents = true;
        }
        DebugLog.d("sListeningContentEvents=" + sListeningContentEvents);
    }

    public static void stopListenContentEvents(ContextCoreConnector coreConnector, ContentListener contentListener) {
        DebugLog.d();
        // The flag is cleared only when a connector is given.
        if (coreConnector != null) {
            coreConnector.removeContentListener(contentListener);
            sListeningContentEvents = false;
        }
    }

    public static void startListenInterestsEvents(Context context, ContextInterestsConnector interestsConnector, InterestChangeListener interestChangeListener) {
        DebugLog.d();
        if (interestsConnector == null) {
            // A null connector is replaced by a new local one, and the listener is attached to
            // that instance.
            interestsConnector = ContextInterestsConnectorFactory.get(context);
        }

        interestsConnector.addInterestChangeListener(interestChangeListener);
    }

    public static void stopListenInterestsEvents(ContextInterestsConnector interestsConnector, InterestChangeListener interestChangeListener) {
        DebugLog.d();
        if (interestsConnector != null) {
            interestsConnector.removeInterestChangeListener(interestChangeListener);
        }
    }
}
