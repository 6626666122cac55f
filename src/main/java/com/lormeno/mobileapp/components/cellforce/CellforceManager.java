/*
 * Keeps one process-wide manager that registers the device with the remote service, polls its
 * target lists and posts location events for the fence and beacon ids those lists accept. The
 * first getInstance(ActivityBase) call builds it, sends a registration if the prefs flag is false,
 * hooks up a local broadcast receiver and starts target polling. Later calls only swap in the
 * current activity, which every request, prefs lookup and alert then uses. A successful
 * registration restarts polling, and unregistration stops it. The receiver shows an alert for push
 * messages relayed through LocalBroadcastManager.
 */
package com.lormeno.mobileapp.components.cellforce;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.components.gimbal.GimbalCommunicationAlert;
import com.lormeno.mobileapp.components.gimbal.GimbalPushEventInfo;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonCellforceData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * CellforceManager is a singleton that takes care of all communications with Cellforce.
 */
public class CellforceManager {
  
  //====== CONSTANTS ==================================================================

  public static final boolean UNREGISTER_CELLFORCE_ON_GIMBAL_DISABLED = false;
  
  /**
   * Interval between Get-Lists request
   */
  public static final long GET_TARGETS_INTERVAL_SEC = 3600; // every 1 hour
  
  /**
   * Attempt count and interval passed to the register request; each request type has its own pair.
   */
  private static final int POST_REGISTER_TEMPTS = 1;

  private static final int POST_REGISTER_INTERVAL_SEC = 2; // 2 sec
  
  private static final int POST_UNREGISTER_TEMPTS = 1;

  private static final int POST_UNREGISTER_INTERVAL_SEC = 0; // zero sec
  
  private static final int POST_LOCATION_TEMPTS = 1;

  /**
   * Negative interval sent with the location attempt count, which startRequestTargets also uses
   * for the target poller.
   */
  private static final int POST_LOCATION_INTERVAL_SEC = -1;
  
  /**
   * Name of the intent extra whose value the receiver compares with CELLFORCE_GCM_RECEIVED.
   */
  public static final String CELLFORCE_GCM = "com.lormeno.mobileapp.gcm_from_cellforce";
  /**
   * This extra and the next ones carry the title, message and deep link URL that the receiver puts
   * into the alert.
   */
  public static final String CELLFORCE_GCM_TITLE = "com.lormeno.mobileapp.gcm_from_cellforce_title";
  public static final String CELLFORCE_GCM_MSG = "com.lormeno.mobileapp.gcm_from_cellforce_msg";
  /**
   * Serves both as the broadcast action the receiver filters on and as the value the CELLFORCE_GCM
   * extra must hold.
   */
  public static final String CELLFORCE_GCM_RECEIVED = "com.lormeno.mobileapp.gcm_from_cellforce_received";
  public static final String CELLFORCE_GCM_DEEPLINK = "com.lormeno.mobileapp.received_gcm_from_deeplink_url";

  //====== MEMBERS =============================================================

  private static CellforceManager self = null;
  /**
   * The activity of the latest getInstance(ActivityBase) call, used for requests, prefs and alerts.
   */
  private ActivityBase mActivity;
  /**
   * Read once from SmartApplication.sAppCredentials at construction; supplies the API key and the
   * registration, location and target-list URLs.
   */
  private ConfigJsonCellforceData mCellforceConfigData;
  /**
   * The current target poller; it is null until startRequestTargets runs, and location events are
   * dropped while it is null.
   */
  private CellforceReqTargets mGetTargets;
  /**
   * Set only through onGimbalEnabled and onGimbalDisabled and read only by isGimbalEnabled within
   * this class.
   */
  private boolean mGimbalEnabled = false;
  /**
   * Stops the same receiver from being registered twice; unregisterCellforceGCMReceiver clears it.
   */
  private boolean mCellforceGCMReceiverRegistered = false;

  //====== METHODS =============================================================
  
  private CellforceManager(ActivityBase context){
    // Private, so instances come only from getInstance(ActivityBase).
    mActivity = context;
    mCellforceConfigData = SmartApplication.sAppCredentials.getCellforceConfigData();
  }
  
  /**
   * @return isGimbalEnabled
   */
  public boolean isGimbalEnabled() {
    return mGimbalEnabled;
  }

  /**
   * @param state
   */
  private void setGimbalEnabled(boolean state) {
    mGimbalEnabled = state;
  }

  /**
   * Never constructs; returns null until getInstance(ActivityBase) has run once, so callers such
   * as the register request check for null.
   */
  public static CellforceManager getInstance() {
    if (self == null) {
      DebugLog.v("CellforceManager is NOT constructed.");
    }
    
    return self;
  }
  
  /**
   * The first call constructs the manager, registers the device if needed and starts target
   * polling. Later calls hand the manager their activity, which replaces the earlier one.
   */
  public static CellforceManager getInstance(ActivityBase context) {
    if (self == null) {
      self = new CellforceManager(context);
      // self is assigned first, so a register response that calls the no-argument getInstance can
      // already find the manager.
      self.registerDeviceIfNotRegistered();
      self.startRequestTargets();
    }
    self.mActivity = context;
    
    return self;
  }
  
  public boolean isCellforceEnabledInApp() {
    // Looks up the credentials with the current activity on every call.
    SmartAppCredentials appCredentials = SmartAppCredentials.getInstance(mActivity);
    return appCredentials.isCellforceEnabledInApp();
  }
  
  public boolean isDeviceRegistered() {
    // Reads the persisted flag on every call rather than caching it.
    CellforcePrefs prefs = new CellforcePrefs(mActivity);
    return prefs.getDeviceRegistered();
  }
  
  public void registerDeviceIfNotRegistered() {
    if (!isDeviceRegistered()) {
      registerDevice();
    }
    // Runs whether or not a registration was sent, so an already registered device still gets the
    // receiver.
    registerCellforceGCMReceiverIfNotRegistered();
  }
  
  public void registerDevice() {
    // One attempt with a 2-second interval; the request may still send nothing, for example when
    // there is no push token or the params are unchanged.
    CellforceReqRegister task = new CellforceReqRegister(mActivity, mCellforceConfigData.mCellforceApiKey,
        mCellforceConfigData.mDeviceRegistrationURL, POST_REGISTER_TEMPTS, POST_REGISTER_INTERVAL_SEC);
    task.sendCellforcePost();
    // When called from registerDeviceIfNotRegistered this runs twice, and the flag makes the
    // second call do nothing.
    registerCellforceGCMReceiverIfNotRegistered();
  }
  
  public void unregisterDevice() {
    // Posts to the same registration URL that registerDevice uses.
    CellforceReqUnregister task = new CellforceReqUnregister(mActivity, mCellforceConfigData.mCellforceApiKey,
        mCellforceConfigData.mDeviceRegistrationURL, POST_UNREGISTER_TEMPTS, POST_UNREGISTER_INTERVAL_SEC);
    task.sendCellforcePost();
    // Clears the flag, so a later registration hooks the receiver up again.
    unregisterCellforceGCMReceiver();
  }
  
  public void onGimbalEnabled() {
    setGimbalEnabled(true);
  }
  
  public void onGimbalDisabled() {
    setGimbalEnabled(false);
  }
  
  public void onDeviceRegistered() {
    DebugLog.d();
    // Stopping first means the fresh poller replaces the old one instead of running beside it.
    stopRequestTargets();
    startRequestTargets();
  }
  
  public void onDeviceUnregistered() {
    stopRequestTargets();
  }
  
  public void sendLocationEventFenceAt(String fenceId) {
    DebugLog.d("fenceId=" + fenceId);
    // An event is sent only when a poller exists and its target lists accept the id; otherwise it
    // is dropped without notice.
    if (mGetTargets != null) {
      if (mGetTargets.isValidFence(fenceId)) {
        sendLocationEvent("at", "fence", fenceId);
      }
    }
  }
  
  public void sendLocationEventFenceLeft(String fenceId) {
    DebugLog.d("fenceId=" + fenceId);
    if (mGetTargets != null) {
      if (mGetTargets.isValidFence(fenceId)) {
        sendLocationEvent("left", "fence", fenceId);
      }
    }
  }

  public void sendLocationEventBeaconArrival(String beaconId) {
    DebugLog.d("beaconId=" + beaconId);
    // Same gating as the fence events, here with event "arrival" and target type "beacon".
    if (mGetTargets != null) {
      if (mGetTargets.isValidFence(beaconId)) {
        sendLocationEvent("arrival", "beacon", beaconId);
      }
    }
  }
  
  public void sendLocationEventBeaconSighted(String beaconId) {
    DebugLog.d("beaconId=" + beaconId);
    if (mGetTargets != null) {
      if (mGetTargets.isValidFence(beaconId)) {
        sendLocationEvent("sighted", "beacon", beaconId);
      }
    }
  }
  
  public void sendLocationEventBeaconDeparture(String beaconId) {
    DebugLog.d("beaconId=" + beaconId);
    if (mGetTargets != null) {
      if (mGetTargets.isValidFence(beaconId)) {
        sendLocationEvent("departure", "beacon", beaconId);
      }
    }
  }
  
  private void sendLocationEvent(String eventType, String targetType, String targetId) {
    // A single attempt, posted to the custom location URL; eventType and targetType are sent as
    // given.
    CellforceReqLocation req = new CellforceReqLocation(mActivity, mCellforceConfigData.mCellforceApiKey,
        mCellforceConfigData.mCustomLocationURL,
        POST_LOCATION_TEMPTS, POST_LOCATION_INTERVAL_SEC, eventType, targetType, targetId);
    req.sendCellforcePost();
  }
  
  public void startRequestTargets() {
    DebugLog.d();
    // The old poller is replaced here without being stopped, so callers that may already be
    // polling call stopRequestTargets first, as onDeviceRegistered does.
    mGetTargets = new CellforceReqTargets(mActivity, mCellforceConfigData.mCellforceApiKey,
        mCellforceConfigData.mCustomTargetListURL, POST_LOCATION_TEMPTS, POST_LOCATION_INTERVAL_SEC);
    mGetTargets.startRequestTargetLists();
  }
  
  public void stopRequestTargets() {
    DebugLog.d();
    if (mGetTargets != null) {
      mGetTargets.stopRequestTargetLists();
    }
  }
  
  public void registerCellforceGCMReceiverIfNotRegistered() {
    if (!mCellforceGCMReceiverRegistered) {
      mCellforceGCMReceiverRegistered = true;
      IntentFilter filter = new IntentFilter();
      // The filter matches only the CELLFORCE_GCM_RECEIVED action.
      filter.addAction(CELLFORCE_GCM_RECEIVED);
      // LocalBroadcastManager delivers only broadcasts sent within this process.
      LocalBroadcastManager.getInstance(mActivity).registerReceiver(mCellforceGCMReceiver, filter);
    }
  }
  
  public void unregisterCellforceGCMReceiver() {
    mCellforceGCMReceiverRegistered = false;
    // LocalBroadcastManager is a process-wide singleton, so the receiver is found even if it was
    // registered under an earlier activity.
    LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mCellforceGCMReceiver);
  }

  /**
   * Field initializers run before the constructor body, so the receiver exists before any
   * registration.
   */
  private BroadcastReceiver mCellforceGCMReceiver = new BroadcastReceiver() {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      
      if (DebugLog.isInDebugMode()) {
        DebugLog.d("+++", "onReceive()", context, intent, "---");
      }
      
      // The action is read from an extra, not from intent.getAction(); the alert appears only when
      // that extra equals CELLFORCE_GCM_RECEIVED.
      String action = intent.getStringExtra(CellforceManager.CELLFORCE_GCM);
      String title = intent.getStringExtra(CellforceManager.CELLFORCE_GCM_TITLE);
      String msg = intent.getStringExtra(CellforceManager.CELLFORCE_GCM_MSG);
      String deeplinkUrl = intent.getStringExtra(CellforceManager.CELLFORCE_GCM_DEEPLINK);
      
      if (CELLFORCE_GCM_RECEIVED.equals(action)) {
        // The timestamp is the time of receipt, and the alert is shown on the current mActivity
        // rather than on the receiving context.
        GimbalPushEventInfo info = new GimbalPushEventInfo(System.currentTimeMillis(), title, msg, deeplinkUrl);
        GimbalCommunicationAlert alert = new GimbalCommunicationAlert(mActivity, info);
        alert.showAlert();
      }
      
    }
  };
  
  

}
