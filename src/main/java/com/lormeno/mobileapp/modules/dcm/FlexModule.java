/*
 * Shows configured DCM content as list, folder, detail, item-select or map views, and keeps a
 * local data table in step with a server. onCreate reads the view type and display options from
 * the arguments, builds the helpers that launch views, fill the menu and handle button clicks, and
 * may start the remote sync service. When no view type is set yet, createContainerView starts a
 * content download. The result comes back as a local broadcast, registered in onResume and removed
 * in onPause, and the receiver picks the view to launch. List, detail and folder callbacks either
 * open new FlexModule instances or insert, update, mark or delete rows, and location dialog
 * callbacks update the location and download the content again.
 */
package com.lormeno.mobileapp.modules.dcm;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.dialogs.FlexLocationSettingsAlert;
import com.lormeno.mobileapp.dialogs.ListContentWaitDialog;
import com.lormeno.mobileapp.managers.location.LocationUtilities;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexMenuItems;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexViewLauncher;
import com.lormeno.mobileapp.modules.dcm.views.DCMDetailViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.lists.DCMListViewFragment;
import com.lormeno.mobileapp.modules.lists.FoldersListFragmentBase;
import com.lormeno.mobileapp.preferences.SettingsPrefs;
import com.lormeno.mobileapp.services.sync_svr.DCMContentDownloadService;
import com.lormeno.mobileapp.services.sync_svr.DCMSyncRemoteSvrService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

/**
 * Passes itself to FlexViewLauncher and FlexLocationSettingsAlert as their callback target, so the
 * listener methods below run for views and dialogs those helpers create.
 */
public class FlexModule extends SmartModuleBase implements FlexLocationSettingsAlert.FlexLocationAlertListener, OnModuleLoaderStateChange,
 DCMDetailViewFragment.OnDCMDetailViewClickListener, DCMListViewFragment.OnDCMListContentClickListener, FoldersListFragmentBase.OnFoldersViewClickListener{
  public static final String KEY_SHOW_MAP_VIEW = "key_show_map_view";
  /**
   * Every newInstance factory sets this to true, so only an instance built without these arguments
   * starts DCMSyncRemoteSvrService in onCreate.
   */
  public static final String KEY_SHOULD_NOT_SYNC = "key_should_not_sync";
  /**
   * The receiver registered in onResume listens for this action with the selected mbo id appended,
   * so a sender must append the same id or the broadcast is never received.
   */
  public static final String EVENT_DCM_CONTENT_CHANGE = "event_dcm_content_change";
  public static final String KEY_SHOWN_FRAGMENT_ANIM_START = "key_anim_start";
  public static final String KEY_SHOWN_FRAGMENT_ANIM_END = "key_anim_end";
  public static final String KEY_MAP_VIEW_ARRAY_LIST = "key_map_array_list";
  public static final String KEY_BACKSTACK_COUNT = "key_backstack_count";
  
  /**
   * Matched in onActivityResult to recognise the return from the system location settings screen.
   */
  private static final int UNIQUE_ACTIVITY_REQUEST_CODE = 3141;
  
  /**
   * Value compared against the MAF_IsActive column when selecting active rows.
   */
  private static final String IS_ACTIVE_TRUE = "1";
  /**
   * Prefix used only in debug log messages.
   */
  private static final String KEY_SHOWN_FRAGMENT = "mShownFragment=";
  
  protected String mDCMType;
  protected String mRootView;

  protected ListContentWaitDialog mDownloadDCMContentWaitDlg;
  
  /**
   * Copied into the module container's arguments in onModuleLoaderComplete.
   */
  private boolean mSyncService;        // Use when DCMSyncRemoteSvrService has finished uploading marks, etc.
  
  protected FlexMenuItems mFlexMenu;
  
  /**
   * While true, onOptionsItemSelected ignores every item and still returns true.
   * onPrepareOptionsMenu recomputes it, and a menu click handled by FlexButtonHandler can also set
   * it.
   */
  private boolean mBlockPress;
  
  protected FlexViewLauncher mViewLauncher;
  private FlexButtonHandler mButtonClickHandler;
  protected FlexLocationSettingsAlert mFlexLocationSettingsAlert;
  
  /**
   * Starts from the config value and is overridden only when the arguments contain
   * KEY_SHOW_MAP_VIEW.
   */
  private boolean mShowMapView;
  private OnMapNavButtonPressed mMapNavListener;
  /**
   * Null when the instance came from a factory that does not take a map list.
   */
  protected ArrayList<ContentValues> mMapValuesAL;
  
  private boolean mNoSyncService;
  private FlexModuleDataTable mFlexModuleDataTable;

  /**
   * Read with Bundle.getInt, so it is 0 when the factory did not supply animations.
   */
  protected int mAnimStart;
  protected int mAnimEnd;

  /**
   * Must be set before the directions or list-view action items are pressed, because
   * onOptionsItemSelected calls this listener for them.
   */
  public void setMapNavListener(OnMapNavButtonPressed listener) {
    mMapNavListener = listener;
  }
  
  public void setShowMapView(boolean showMapView) {
    mShowMapView = showMapView;
  }
  
  /**
   * Creates a FlexModule instance that does not start the sync server service.
   * 
   * @return FlexModule instance
   */
  public static FlexModule newInstance(String viewName, String guid, String mboId, String classificationId) {
    // KEY_SHOW_MAP_VIEW is not stored here, so onCreate keeps the config default, and both
    // animation values read back as 0.
    Bundle args = new Bundle();
    args.putString("key_guid", guid);
    args.putString("key_mboId", mboId);
    args.putString("key_shown_fragment_type", viewName);
    args.putString("key_classificationId", classificationId);
    args.putBoolean(KEY_SHOULD_NOT_SYNC, true);
    
    FlexModule frag = new FlexModule();
    frag.setArguments(args);
    
    return frag;
  }
  
  public static FlexModule newInstance(String viewName, String guid, String mboId, String classificationId, boolean showMapView) {
    // Same as the four-argument factory, but stores the map flag so it overrides the config
    // default.
    Bundle args = new Bundle();
    args.putString("key_guid", guid);
    args.putString("key_mboId", mboId);
    args.putString("key_shown_fragment_type", viewName);
    args.putString("key_classificationId", classificationId);
    args.putBoolean(KEY_SHOULD_NOT_SYNC, true);
    args.putBoolean(KEY_SHOW_MAP_VIEW, showMapView);
    
    FlexModule frag = new FlexModule();
    frag.setArguments(args);
    
    return frag;
  }
  
  public static FlexModule newInstance(String viewName, String guid, String mboId, String classificationId, int animStart, int animEnd, boolean showMapView) {
    // Adds start and end animation values that are passed to every launchView call.
    Bundle args = new Bundle();
    args.putString("key_guid", guid);
    args.putString("key_mboId", mboId);
    args.putString("key_shown_fragment_type", viewName);
    args.putString("key_classificationId", classificationId);
    args.putInt(KEY_SHOWN_FRAGMENT_ANIM_START, animStart);
    args.putInt(KEY_SHOWN_FRAGMENT_ANIM_END, animEnd);
    args.putBoolean(KEY_SHOULD_NOT_SYNC, true);
    args.putBoolean(KEY_SHOW_MAP_VIEW, showMapView);

    FlexModule flexModule = new FlexModule();
    flexModule.setArguments(args);
    
    return flexModule;
  }
  
  public static FlexModule newInstance(String viewName, String guid, String mboId, String classificationId, ArrayList<ContentValues> mapValuesAL, int animStart, int animEnd, boolean showMapView) {
    // Also stores the content values for the map view as a parcelable list, which is read back
    // into mMapValuesAL.
    Bundle args = new Bundle();
    args.putString("key_guid", guid);
    args.putString("key_mboId", mboId);
    args.putString("key_shown_fragment_type", viewName);
    args.putString("key_classificationId", classificationId);
    args.putParcelableArrayList(KEY_MAP_VIEW_ARRAY_LIST, mapValuesAL);
    args.putInt(KEY_SHOWN_FRAGMENT_ANIM_START, animStart);
    args.putInt(KEY_SHOWN_FRAGMENT_ANIM_END, animEnd);
    args.putBoolean(KEY_SHOULD_NOT_SYNC, true);
    args.putBoolean(KEY_SHOW_MAP_VIEW, showMapView);

    FlexModule flexModule = new FlexModule();
    flexModule.setArguments(args);
    
    return flexModule;
  }
  
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Dont log analytics events unless theres an actual click
    ActivityBase.setLogAnalyticsEvent(false);
    
    // Using config json value as default.
    mShowMapView = mConfigJsonData.generalData.showMapFirst;
    
    // Arguments are null for an instance built directly. Then mNoSyncService stays false, so the
    // sync service is started below.
    Bundle args = getArguments();
    if(args != null) {
      mShownFragmentType = args.getString("key_shown_fragment_type");
      mNoSyncService = args.getBoolean(KEY_SHOULD_NOT_SYNC);
      // The key is checked first because getBoolean returns false for a missing key, which would
      // wipe out the config default.
      if(args.containsKey(KEY_SHOW_MAP_VIEW)) {
        mShowMapView = args.getBoolean(KEY_SHOW_MAP_VIEW);
      }
      mMapValuesAL = args.getParcelableArrayList(KEY_MAP_VIEW_ARRAY_LIST);
      mAnimStart = args.getInt(KEY_SHOWN_FRAGMENT_ANIM_START);
      mAnimEnd = args.getInt(KEY_SHOWN_FRAGMENT_ANIM_END);
    }
    
    // The helpers receive the mbo and classification id values current at this point, so a later
    // reassignment of mClassificationId in onDCMClassesMenuItemClick does not reach them.
    mFlexLocationSettingsAlert = new FlexLocationSettingsAlert(mSmartActivity, this);
    mDCMType = mConfigJsonData.dcmOptions.mDCMType;
    mViewLauncher = new FlexViewLauncher(mSmartActivity, mConfigJsonData, mSelectedMboId, this);
    mButtonClickHandler = new FlexButtonHandler(mSmartActivity, mSelectedMboId, mClassificationId, mConfigJsonData);
    mFlexMenu = new FlexMenuItems(mSmartActivity, mSmartOptionsMenu, mConfigJsonData, mModuleConfigJO, mSelectedMboId, mClassificationId);
    mRootView = mGeneralConfigJsonData.mRootView;
    mIsFlexModule = true;
    
    mFlexModuleDataTable = new FlexModuleDataTable(mSmartActivity, mSelectedMboId);
    
    if(!mNoSyncService) {
      // DCMSyncRemoteSvrService should only be called when retrieving the first content from the server for the
      // main module launch page. After that, it is called when the CRUD actions are performed.
      DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");     
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The menu is cleared before each rebuild so items from the previous view do not pile up.
    menu.clear();

    // With no view type yet, for example while the first download runs, only the base class items
    // are added.
    if(AppUtility.isValidString(mShownFragmentType)) {
      mFlexMenu.populateActionBarWithItems(menu, mShownFragmentType, mSelectedItemGuid);

      // For the LocationsList type, the location settings item is removed when an item guid is
      // selected (detail) and appended otherwise.
      if("LocationsList".equals(mDCMType)) {
        if(AppUtility.isValidString(mSelectedItemGuid)) {
          DebugLog.d("Remove mDCMType=" + mDCMType, "guid=" + mSelectedItemGuid);
          mFlexMenu.removeFlexLocationSettings();
        }
        else {
          DebugLog.d("Append mDCMType=" + mDCMType, "guid=" + mSelectedItemGuid);
          mFlexMenu.appendFlexLocationSettings();
        }
      }
    }

    super.onCreateOptionsMenu(menu, inflater);
  }
  
  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // The location settings item, when present, is always shown in the action bar instead of the
    // overflow.
    MenuItem menuItem = menu.findItem(R.id.options_menu_item_flex_loc_settings);
    DebugLog.d("menuItem=" + menuItem);
    if(menuItem != null) {
      menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
 
    FragmentManager fm = mSmartActivity.getSupportFragmentManager();
    
    // Block alert button push when gimbal opt-in fragment exists
    Fragment frag1 = fm.findFragmentByTag("gimbal_opt_in");
    
    // Block alert button push when instructional fragment exists
    Fragment frag2 = fm.findFragmentByTag("InstructionalFragment"); //class name of the fragment
    
    // Presses are blocked whenever either tagged fragment is present in the activity's fragment
    // manager.
    mBlockPress = (frag1 != null || frag2 != null) ? true : false;
    
    // super adds the alerts item to a newly built menu, so its icon is set after that.
    super.onPrepareOptionsMenu(menu);
    CustomAlertPrefs customAlertPrefs = new CustomAlertPrefs(mSmartActivity, mModuleConfigData.mboId);
    MenuItem alertItem = menu.findItem(R.id.options_menu_item_alert_prefs);
    if(alertItem != null) {
      // The icon shows on when at least one alert time is saved, and off when the list is empty.
      if(customAlertPrefs.getAlertTimesInSecs().size() > 0) {
        alertItem = menu.findItem(R.id.options_menu_item_alert_prefs);
        if(alertItem != null) {
          alertItem.setIcon(R.drawable.ic_alert_on);
        }
      }
      else {
        alertItem = menu.findItem(R.id.options_menu_item_alert_prefs);
        if(alertItem != null) {
          alertItem.setIcon(R.drawable.ic_alert_off);
        }
      }
    }
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean ret = true;
    // When blocked, the whole switch is skipped and true is returned, so the press is consumed
    // without any action.
    if(!mBlockPress) {
      switch(item.getItemId()) {
        case R.id.options_menu_item_flex_loc_settings:
          mFlexLocationSettingsAlert.showAlert(false);
          break;
        case R.id.action_directions:
        case R.id.action_list_view:
          // The map navigation listener handles the press first, then the base class gets the item
          // and its result is returned.
          mMapNavListener.handleNavButtonClick(item);
          ret = super.onOptionsItemSelected(item);
          break;
        case R.id.options_menu_item_more:
          // A new SmartNavigationView is built on each press before its visibility is toggled.
          SmartNavigationView navigationView = new SmartNavigationView(mSmartActivity);
          navigationView.toggleVisibility();
          break;
        default:
          if(!mBlockPress) {
            DebugLog.d("onOptionsItemSelected:", mSelectedItemGuid);
            // The handler's result becomes the block flag, so a true result ignores further
            // presses until onPrepareOptionsMenu recomputes it.
            mBlockPress = mButtonClickHandler.processMenuItemClick(item, mSelectedItemGuid);
          }
          break;
        case R.id.options_menu_item_alert_prefs:
        case R.id.options_menu_item_global_settings:
        case android.R.id.home:
          if(!mBlockPress) {
            ret = super.onOptionsItemSelected(item);
          }
          break;
      }
    }
    
    return ret;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The base view is discarded. createContainerView returns null, so content appears only
    // through mViewLauncher.launchView, either directly or after the download broadcast.
    super.onCreateView(inflater, container, savedInstanceState);

    // Must instantiate new custom header/footer for this current container
    mHeaderFooter = new DCMHeaderFooter(mSmartActivity, mSelectedMboId, mSelectedItemGuid, mModuleConfigJO, null);
    
    return createContainerView(null);
  }
  
  /**
   * Launches the current view, or downloads the content first when no view is set yet.
   */
  @Override
  protected View createContainerView(View container) {
    DebugLog.d(KEY_SHOWN_FRAGMENT + mShownFragmentType);
    // A null view type means there is nothing to show yet. Content is downloaded with a wait
    // dialog, without forcing, and mContentUpdateReceiver chooses the view later.
    if(mShownFragmentType == null) {
      downloadDCMContent(true, false);
    }
    else {
      mViewLauncher.launchView(mShownFragmentType, mSelectedItemGuid, mClassificationId, mMapValuesAL, mAnimStart, mAnimEnd, mShowMapView);
    }
    return null;
  }

  @Override
  protected FragmentBase constructModuleContainer(String mboId, String itemGuid) {
    // The download wait dialog is closed before choosing the container. A valid guid gives a
    // detail-view module, otherwise null.
    ListContentWaitDialog.dismissDownloadWaitDlg(false);
    return AppUtility.isValidString(itemGuid) ?
              FlexModule.newInstance(FlexViewLauncher.ViewType.detailView.toString(), itemGuid, mboId, null) : null;
  }

  @Override
  public void onResume() {
    super.onResume();
    
    // Module analytics are sent only once a view type is known.
    if(mShownFragmentType != null) {
      String analyticsString = analyticsFormatter(mModuleConfigData.displayName, mShownFragmentType);
      mSmartActivity.trackModule(analyticsString);
    }
    
    DebugLog.d("onResume:", "Register Broadcast Receiver");
    // The action carries the mbo id, so content broadcasts for other modules are not received.
    // Registering here pairs with unregistering in onPause.
    IntentFilter filter = new IntentFilter(EVENT_DCM_CONTENT_CHANGE + mSelectedMboId);
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mContentUpdateReceiver, filter);
  }

  @Override
  public void onPause() {
    super.onPause();
    
    if(mContentUpdateReceiver != null) {
      LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mContentUpdateReceiver);
    }
  }
  
  private BroadcastReceiver mContentUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      mSmartActivity.dismissWaitDialog();
      mSmartActivity.setNeedsContentUpdate(false);

      // Both extras default to -1 when the sender leaves them out, and status -1 is treated the
      // same as nothing downloaded.
      final int     status       = intent.getIntExtra("key_list_content_status", -1);
      final int     responseCode = intent.getIntExtra("HTTP_Response", -1);
      // Saved so onModuleLoaderComplete can pass it on to the next module container.
      mSyncService               = intent.getBooleanExtra("sync_service", false);
      
      if(mDownloadDCMContentWaitDlg != null) {
        ListContentWaitDialog.dismissDownloadWaitDlg(false);
      }
      
      // When handleServerResponseCode returns true, no view type is chosen and nothing is
      // launched.
      if(!HttpUtils.handleServerResponseCode(mSmartActivity, FlexModule.this, mSelectedMboId, responseCode)) {
        switch(status) {
          // Nothing was downloaded
          case 0:
                   // Fall through
          case -1: checkForContentToShow();
                   break;
          // Only one object downloaded
          case 1:  DebugLog.d("downloaded single record");
                   // With exactly one record, the first active row's GUID becomes the selection
                   // and the root view is shown.
                   retrieveGuidFromTable();
                   mShownFragmentType = mRootView;
                   break;
          // More than one object downloaded
          default: DebugLog.d("downloaded multiple records");
                   
                   if(mSelectedItemGuid != null) {
                     mShownFragmentType = "detailView";
                   }
                   else {
                     mShownFragmentType = mRootView;
                   }
                   break;
        }

        DebugLog.d("status=" + status, KEY_SHOWN_FRAGMENT + mShownFragmentType);

        if(mShownFragmentType != null) {
          mViewLauncher.launchView(mShownFragmentType, mSelectedItemGuid, mClassificationId,
                                   mMapValuesAL, mAnimStart, mAnimEnd, mShowMapView);
        }
      }
    }
  };
  
  @Override
  protected String analyticsTracker() {
    // The display name is tracked alone until a view type exists, then formatted together with the
    // type.
    String moduleTracker = mModuleConfigData.displayName;
    
    if(mShownFragmentType != null) {
      moduleTracker = analyticsFormatter(moduleTracker, mShownFragmentType);
    }
  
    return moduleTracker;
  }

  /**
   * Called with forceDownload false on first launch, and true from refresh and location changes.
   */
  protected void downloadDCMContent(boolean displayWaitDialog, boolean forceDownload) {
    DebugLog.d("forceDnload=" + forceDownload);
    if(displayWaitDialog) {
      // The dialog is stored so the broadcast receiver knows to dismiss it.
      mDownloadDCMContentWaitDlg = new ListContentWaitDialog(mSmartActivity);
      mDownloadDCMContentWaitDlg.showDownloadWaitDlg(true);
    }
    
    // The last argument is true only when the DCM type is LocationsList.
    DCMContentDownloadService.downloadDCMContentXml(mSmartActivity, mConfigJsonData.dcmOptions.mRetrieve.url,
                                                    mSelectedMboId, forceDownload,
                                                    "LocationsList".equals(mConfigJsonData.dcmOptions.mDCMType));
  }
  
  /**
   * If there is no content to show, show an empty list.
   */
  protected void checkForContentToShow() {
    final String[] args = { IS_ACTIVE_TRUE };
    
    Cursor c = null;
    
    if(mFlexModuleDataTable.exists()) {
      c = mFlexModuleDataTable.queryTableByColumn("MAF_IsActive", args, null);
      if(c != null) {
        // For an empty result, emptyListView is chosen only when the configured root view is
        // listView. The check uses the config value, not mRootView, which onDCMMenuItemClick can
        // replace.
        if(!c.moveToFirst() || c.getCount() <= 0) {
          if("listView".equals(mGeneralConfigJsonData.mRootView)) {
            mShownFragmentType = "emptyListView";
          }
          else {
            mShownFragmentType = mRootView;
          }
        }
        else {
          // When active rows exist, an already selected guid leads to detailView, otherwise the
          // root view.
          if(mSelectedItemGuid != null) {
            mShownFragmentType = "detailView";
          }
          else {
            mShownFragmentType = mRootView;
          }
        }
        c.close();
      }
      else {
        // A null cursor is treated as no content.
        mShownFragmentType = "emptyListView";
      }
      DebugLog.d(KEY_SHOWN_FRAGMENT + mShownFragmentType);
    }
  }
  
  /**
   * Selects the GUID of the first active row. When there are no active rows, the selection is left
   * unchanged.
   */
  private void retrieveGuidFromTable() {
    final String[] args = { IS_ACTIVE_TRUE };
    
    ArrayList<ContentValues> dataTableValuesAL =
    		mFlexModuleDataTable.getContentValuesByColumn("MAF_IsActive", args, null);
    
    if(dataTableValuesAL != null) {
      if(dataTableValuesAL.size() > 0) {
        String guid = dataTableValuesAL.get(0).getAsString("GUID");
        setSelectedItemGuid(guid);
      }
    }
  }
  
  @Override
  public void onDCMListContentItemClick(int position, String mboId, String itemGuid) {
    DebugLog.d("onDCMListContentItemClick:",
                "mboid="+mboId,"guid="+itemGuid);
    
    // Each item click pushes a new detail-view FlexModule that does not start the sync service.
    FlexModule dcmModule = FlexModule.newInstance("detailView", itemGuid, mboId, null);
    mSmartActivity.launchModuleContainer(dcmModule, true);
  }

  @Override
  public void onDCMListContentItemLongClick(String dataTableguid, boolean hasMark) {
    DebugLog.d("onDCMListContentItemLongClick:", "dataTableGuid="+dataTableguid);
    
    // A marked item has its mark toggled. An unmarked item is deleted. In both cases the current
    // view is relaunched without a selected guid.
    if(hasMark) {
      deselectItemFromDataTable(dataTableguid);
    }
    else {
      deleteItemFromDataTable(dataTableguid, false);
    }
  }
  
  
  @Override
  public void onDCMClassesMenuItemClick(String classesMenuGuid) {
    // Only this field changes. The helpers built in onCreate keep the id they were given.
    mClassificationId = classesMenuGuid;
  }
  
      
  @Override
  public void onDCMMenuItemClick(final String refreshView) {
    
    // A null refreshView does nothing. Otherwise the type is cleared so the broadcast receiver
    // picks the view again.
    if(refreshView != null) {
      mShownFragmentType = null;  // Force to null to fire download service
      mRootView = refreshView;
      
      // Download request from service
      DebugLog.d("Process Refresh menu click");
      // When the retrieve URL is not valid, nothing is downloaded and mShownFragmentType stays
      // null.
      if(AppUtility.isValidString(mConfigJsonData.dcmOptions.mRetrieve.url)) {
        DebugLog.d("url=" + mConfigJsonData.dcmOptions.mRetrieve.url);
        downloadDCMContent(true, true);
      }
    }
  }


  @Override
  public void onEmptyListViewLaunch() {
    // Keeps the type matching the view actually launched, so relaunches after a delete or deselect
    // reopen it.
    mShownFragmentType = "emptyListView";
  }
  
  @Override
  public void onListViewLaunch() {
    mShownFragmentType = "listView";
  }
  
  
  @Override
  public void onFoldersViewItemClick(int position, String classificationId, String parentId) {
    // Only classificationId is used; position and parentId are ignored.
    processFolderClick(classificationId);
  }
  
  private void processFolderClick(final String classificationId) {
    ClassificationsTable ct = new ClassificationsTable(mSmartActivity, mModuleConfigData.mboId);
    ArrayList<ContentValues> al = ct.rawQueryClassification(classificationId, true);
    
    // This is used by the Analytics tracker.
    ActivityBase.setLogAnalyticsEvent(true);
    
    // Branch depending if its a folder within more folders or a leaf folder
    FlexModule dcmModule;
    // A non-empty query result opens a foldersView for that classification. An empty one is
    // treated as a leaf folder.
    if(al != null && al.size() > 0) {
      DebugLog.d("folders: " + al.size());
      dcmModule = FlexModule.newInstance("foldersView", null, mSelectedMboId, classificationId);
    }
    else {
      DebugLog.d("Leaf: ");
      dcmModule = processLeafFolderClick(classificationId);
     }
    
    // Now lets launch the appropriate list content view.
    mSmartActivity.launchModuleContainer(dcmModule, true);
  }
  
  private FlexModule processLeafFolderClick(final String classificationId) {
    FlexModule dcmModule;
    // Only mHasMark equal to 1 opens the item select view. Any other value opens a plain list
    // view.
    if(mConfigJsonData.dcmOptions.mHasMark == 1) {
      dcmModule = FlexModule.newInstance("itemSelectView", null, mSelectedMboId, classificationId);
    }
    else {
      dcmModule = FlexModule.newInstance("listView", null, mSelectedMboId, classificationId);
    }

    return dcmModule;
  }
  
  @Override
  public void onDCMDeleteClick(String guid) {
    // A delete from the detail view also pops the back stack.
    deleteItemFromDataTable(guid, true);
  }
 
  
  @Override
  public void onDCMMarkClick(String guid) {
    // Toggles the mark only; no view is relaunched and no sync is started.
    markItemFromDataTable(guid);
  }
  
  
  @Override
  public void onDCMSaveClick(String guid, ContentValues values, int backstackCount) {
    int send = mConfigJsonData.dcmOptions.mSendToServer;

    // A null guid inserts a new row with a freshly generated GUID, otherwise the row with that
    // GUID is updated. Both set the active flag to 1 and then finish the save.
    if(guid == null) {
      saveItemInDataTable(values, send, 1);
    }
    else {
      updateItemInDataTable(values, send, 1, guid);
    }
    
    onSaveFinished(backstackCount);
  }
  
  /**
   * The default pops one back stack entry and does not use backstackCount.
   */
  protected void onSaveFinished(int backstackCount) {
    // Pop backstack so can go back to list view after save
    mSmartActivity.smartPopBackStackImmediate(false);
  }
  
  
  //////////////// DCM DataTable CRUD ////////////////
  private void deleteItemFromDataTable(String guid, boolean popFragment) {  
    // Call DCM SyncRemoteServer service to upload to server after CUD operations. 
    if(mFlexModuleDataTable.deleteDCMRow(mConfigJsonData.dcmOptions.mSendToServer, guid) >= 0L) {
      DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");
    }

    if(popFragment) {
      mSmartActivity.smartPopBackStackImmediate(false);
    }
    else {
      mViewLauncher.launchView(mShownFragmentType, null, mClassificationId, mMapValuesAL, mAnimStart, mAnimEnd, mShowMapView);
    }
  }
  
  public void deselectItemFromDataTable(String guid) {
    // Relaunches the current view with no selected guid after the mark is toggled.
    markItemFromDataTable(guid);
    mViewLauncher.launchView(mShownFragmentType, null, mClassificationId, mMapValuesAL, mAnimStart, mAnimEnd, mShowMapView);
  }
  
  private void markItemFromDataTable(String guid) {
    if(DebugLog.isInDebugMode()) {
      DebugLog.v("+++", "markItemFromDataTable()", guid, "---");
    }
    
    int visible = ModuleUtilities.getVisibilityOfDatabaseItem(mSmartActivity, mSelectedMboId, guid);
    
    // Toggle the visibility flag
    visible = (visible == 1) ? 0 : 1;
    DebugLog.d("handleItemMark:", "visible=" + visible);

    ContentValues values = new ContentValues();

    // The static update columns are built from an empty set, then merged into values, so only
    // those columns are written.
    values.putAll(mFlexModuleDataTable.addStaticColsForUpdate(values, true, visible, 0, 1, 0, 0, guid));
        
    DebugLog.d(values);
    // The row is matched by GUID. Unlike the other table writes, this one starts no sync.
    mFlexModuleDataTable.updateRow(values, "GUID", guid);
  }
 
  private void saveItemInDataTable(ContentValues values, int sendToSvr, int isActive) {
    // Store the folder name with the item
    if(AppUtility.isValidString(mClassificationId)) {
      ClassificationsTable classificationsTable = new ClassificationsTable(mSmartActivity, mSelectedMboId);
      String folderName = classificationsTable.rawQueryCategoryName(mClassificationId);
      values.put("classification", folderName);
    }
        
    // A new GUID is generated on every insert, so saving twice with a null guid creates two rows.
    values = mFlexModuleDataTable.addStaticColsForInsert(values, sendToSvr, 1, isActive, AppUtility.getGUIDAsString());
    if(mFlexModuleDataTable.insertRow(values) >= 0) {
      DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");
    }        
  }

  private void updateItemInDataTable(ContentValues values, int sendToSvr, int isActive, String mappId) {
    values = mFlexModuleDataTable.addStaticColsForUpdate(values, false, 0, 1, isActive, sendToSvr, 0, mappId);
    
    // As with inserts, the sync service starts only when updateRow returns a non-negative value.
    if(mFlexModuleDataTable.updateRow(values, "GUID", mappId) >= 0) {
      DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");
    }
  }

  @Override
  public void onModuleLoaderStart() {
  }

  @Override
  public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
  }

  @Override
  public void onModuleContentTableReady() {
  }
  
  @Override
  public void onModuleLoaderComplete(Fragment moduleContainer) {
    // Pass bundle to moduleContainer . Might be a better way to do this!
    Bundle args = new Bundle();
    // setArguments replaces the container's arguments with a bundle holding only the sync flag.
    args.putBoolean("sync_service", mSyncService);
    moduleContainer.setArguments(args);
    
    // Push module container fragment to backstack
    mSmartActivity.launchModuleContainer(moduleContainer, true);
  }

  @Override
  public void onModuleLoaderError(String errorMsg) {
  }
  
  //////////////// Custom Alert Dialogs ////////////////
  //////////////// FlexLocationSettingsAlert ////////////////
  @Override
  public void onFlexLocationSettingsCancel() {
    // Cancelling pops the back stack only when the location has never been updated.
    if(!mLocationManager.hasLocationUpdated()) {
      mSmartActivity.smartPopBackStackImmediate(true);
    }
  }

  @Override
  public void onFlexLocationSettingsOK(String cityOrZip) {
    DebugLog.d("cityOrZip=" + cityOrZip);
    // An empty entry switches to GPS and opens the system location settings, whose result is
    // handled in onActivityResult.
    if(TextUtils.isEmpty(cityOrZip)) {
      SettingsPrefs.setFlexLocationUseGPS(mSmartActivity);
      
      // Must start this instance from module Fragment to get onActivityResult callback
      if("listView".equals(mShownFragmentType)) {
        // Started from the fragment so this fragment's onActivityResult gets the result. The other
        // branch starts from the activity, so the activity receives the result instead.
        startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), UNIQUE_ACTIVITY_REQUEST_CODE);
      }
      else {
        mSmartActivity.startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), UNIQUE_ACTIVITY_REQUEST_CODE);
      }
    }
    else {
      // GPS was previously used so default to the current GPS
      if("com.mobilesmith.LOCATION_SETTINGS_USE_CURRENT_SELECTED".equals(cityOrZip)) {
        SettingsPrefs.setFlexLocationUseGPS(mSmartActivity);
        mLocationManager.updateLocation(false);
      }
      else if(LocationUtilities.isValidZipCode(cityOrZip)) {
        SettingsPrefs.setFlexLocationUseZIP(mSmartActivity, cityOrZip);
  
        Address addr = LocationUtilities.getAddress(mSmartActivity, cityOrZip);
        if(addr != null) {
          DebugLog.d(addr, "LL="+addr.getLatitude()+", "+addr.getLongitude());
          mLocationManager.setLocation(addr);
        }
      }
      else if(LocationUtilities.isValidCityAddress(cityOrZip)) {
        SettingsPrefs.setFlexLocationUseCity(mSmartActivity, cityOrZip);
  
        Address addr = LocationUtilities.getAddress(mSmartActivity, cityOrZip);
        if(addr != null) {
          DebugLog.d(addr, "LL="+addr.getLatitude()+", "+addr.getLongitude());
          mLocationManager.setLocation(addr);
        }
      }
  
      // Content is downloaded again, with a wait dialog and forced, only if the location has been
      // updated.
      if(mLocationManager.hasLocationUpdated()) {
        downloadDCMContent(true, true);
      }
    }
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Other request codes are left to the base class. This one refreshes the location and
    // downloads again if it changed.
    if(requestCode == UNIQUE_ACTIVITY_REQUEST_CODE) {
      mLocationManager.updateLocation(true);

      if(mLocationManager.hasLocationUpdated()) {
        downloadDCMContent(true, true);
      }
    }
  }


  // Navigation button interfaces. Need to find a cleaner way of doing this
  public interface OnMapNavButtonPressed {
    public void handleNavButtonClick(MenuItem item);
  }
}
