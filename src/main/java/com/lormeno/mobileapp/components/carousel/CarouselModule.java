/*
 * Hosts a carousel module. It reads its identifiers, config URL and size from its arguments,
 * starts a config download when there is a valid URL and a network connection, and decides from
 * the stored module config whether the module is flex (DCM) or list-based. The downloaded config
 * arrives through a local broadcast keyed by the mbo id and is compared with the saved config.
 * That comparison chooses between downloading fresh content and showing what the database already
 * holds. Content downloads report back through a second broadcast whose action depends on the flex
 * flag. That receiver swaps this fragment's container for either the carousel view or the empty
 * view. Both receivers are registered in onResume and removed in onPause, so broadcasts sent while
 * the fragment is paused are not handled.
 */
package com.lormeno.mobileapp.components.carousel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.lists.socialmedia.YouTubeModule;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.services.ConfigDownloadService;
import com.lormeno.mobileapp.services.ContentDownloadService;
import com.lormeno.mobileapp.services.sync_svr.DCMContentDownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI for Carousel Module
 *
 * @class CarouselModule
 */
public class CarouselModule extends FragmentBase
{
    /**
     * Argument keys shared by newInstance and onCreate; if the two sides used different strings,
     * onCreate would read null for the strings and 0.0 for the sizes.
     */
    public static final String KEY_MODULE_ID = "key_module_id";
    public static final String KEY_MBOID = "key_mboid";
    public static final String KEY_CONFIG_URL = "key_config_url";
    public static final String KEY_WIDTH = "key_width";
    public static final String KEY_HEIGHT = "key_height";

    // data
    private String mModuleId;
    /**
     * Appended to both broadcast action names, and used as the key for the prefs lookups and the
     * data tables, so it ties every step of the flow to this one module.
     */
    private String mMboId;
    private String mConfigUrl;
    /**
     * Not used for layout here; passed unchanged to whichever child fragment replaces this one.
     */
    private double mWidth;
    private double mHeight;

    /**
     * Set only when a downloaded config parses; checkLastContentUpdateDate and downloadXmlContent
     * both read it, so they must run after it is assigned.
     */
    private ConfigJsonDCMData mConfigJsonData;
    /**
     * Copied from the stored module config; the value "YouTube" changes the content URL, and the
     * value is forwarded to the carousel view fragment.
     */
    private String mModuleType;

    /**
     * True only when the stored dataType is exactly "FlexModule". It chooses the table class, the
     * download service and the content broadcast action, so it must be set in onCreate before
     * onResume registers the receivers.
     */
    private boolean mIsFlexModule = false;

    /**
     * newInstance
     *
     * static invoke, supply the argument(s) to the fragment
     * @param moduleId
     * @param mboId
     * @param configUrl
     * @param width
     * @param height
     * @return CarouselModule
     */
    public static CarouselModule newInstance(String moduleId, String mboId, String configUrl, double width, double height)
    {
        CarouselModule ret;
        Bundle args;

        // The values go into a Bundle so they survive fragment recreation; onCreate reads them
        // back with the same keys.
        args = new Bundle();
        args.putString(KEY_MODULE_ID, moduleId);
        args.putString(KEY_MBOID, mboId);
        args.putString(KEY_CONFIG_URL, configUrl);
        args.putDouble(KEY_WIDTH, width);
        args.putDouble(KEY_HEIGHT, height);

        ret = new CarouselModule();
        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); // <-- general init for FragmentBase

        Bundle args;
        ConfigJsonModuleData moduleConfigData;

        // get the arguments
        args = getArguments();
        // With no arguments, the strings stay null and the sizes stay 0.0, so no config download
        // is started below.
        if(args != null)
        {
            mModuleId = args.getString(KEY_MODULE_ID);
            mMboId = args.getString(KEY_MBOID);
            mConfigUrl = args.getString(KEY_CONFIG_URL);
            mWidth = args.getDouble(KEY_WIDTH);
            mHeight = args.getDouble(KEY_HEIGHT);
        }

        // The download runs only when the URL is valid and the device is online; otherwise this
        // call triggers no config broadcast for the receiver to handle.
        if(AppUtility.isValidString(mConfigUrl) && AppUtility.isNetworkConnected(mSmartActivity))
            ConfigDownloadService.downloadConfigJson(mSmartActivity, mConfigUrl, mMboId);
        DebugLog.d("mModuleId=" + mModuleId + ", mMboId=" + mMboId + ", mConfigUrl=" + mConfigUrl);

        // If there is no stored module config, mIsFlexModule stays false and mModuleType stays
        // null, which sends everything down the list-table path.
        moduleConfigData = AppConfigDataPrefs.getInstance(mSmartActivity).getModuleConfigDataFromPrefs(mMboId);
        if(moduleConfigData != null)
        {
            if("FlexModule".equals(moduleConfigData.dataType))
                mIsFlexModule = true;
            mModuleType = moduleConfigData.dataType;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        IntentFilter filter;

        // Adding the mbo id to the action means that each module instance hears only its own
        // config download.
        filter = new IntentFilter("download_module_config_json" + mMboId);
        LocalBroadcastManager.getInstance(mSmartActivity)
                .registerReceiver(mDownloadConfigJsonReceiver, filter);

        // The action must match the service started in downloadXmlContent: the DCM service for
        // flex modules and the list content service otherwise.
        if(mIsFlexModule)
        {
            filter = new IntentFilter("event_dcm_content_change" + mMboId);
        }
        else
        {
            filter = new IntentFilter("event_listdata_content_change" + mMboId);
        }
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mContentUpdateReceiver, filter);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if(mDownloadConfigJsonReceiver != null)
        {
            LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mDownloadConfigJsonReceiver);
        }

        if(mContentUpdateReceiver != null)
        {
            LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mContentUpdateReceiver);
        }
    }

    private BroadcastReceiver mDownloadConfigJsonReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The service reports the request name and the result; a result of "error" marks a
            // failed download.
            String job = intent.getStringExtra("service_request");
            String jsonObjStr = intent.getStringExtra("service_result");
            JSONObject configJson;
            boolean downloadContent = false;

            DebugLog.d("job=" + job);
            // Broadcasts for any other job name are only logged.
            if ("download_module_config_json".equals(job))
            {
                if (AppUtility.isValidString(jsonObjStr))
                {
                    if("error".equals(jsonObjStr))
                    {
                        DebugLog.d("config data error");
                    }
                    else
                    {
                        try
                        {
                            configJson = new JSONObject(jsonObjStr);
                            if(configJson != null)
                            {
                                // Assigned before the helpers run, because both of them read the
                                // new config.
                                mConfigJsonData = new ConfigJsonDCMData(configJson, true);
                                // Decision path: a newer content date, or remotely hosted flex
                                // data, leads to a download; otherwise rows already in the table
                                // are shown, and an empty or missing table also leads to a
                                // download. Example: saved date 100, new date 100, table empty: no
                                // update is needed, checkTablesForContent is false, so content is
                                // downloaded.
                                downloadContent = checkLastContentUpdateDate();
                                DebugLog.d("downloadContent=" + downloadContent);
                                if(downloadContent)
                                {
                                    downloadXmlContent();
                                }
                                else
                                {
                                    if(checkTablesForContent())
                                    {
                                        loadCarouselViewFragment();
                                    }
                                    else
                                    {
                                        downloadXmlContent();
                                    }
                                }
                            }
                        }
                        catch (JSONException e)
                        {
                            // When parsing fails, the config is cleared and nothing is loaded or
                            // shown.
                            mConfigJsonData  = null;
                        }
                    }
                }
            }
            else
            {
                DebugLog.d("job not matching");
            }
        }
    };

    /**
     * check if the updated config last_content_updated date is newer than what's in our prefs
     *
     * @return
     */
    private boolean checkLastContentUpdateDate()
    {
        boolean contentUpdate = false;
        long savedContentDate, updatedContentDate;
        ConfigJsonDCMData oldConfigData;
        JSONObject savedConfigJson;

        // The saved config comes from prefs. If it has no generalData, the saved date stays 0, so
        // any positive new date forces a download (saved 0 and new 1500 gives true).
        savedConfigJson = mModuleConfigJsonPrefs.getModuleConfigJsonObject(mMboId);
        oldConfigData = new ConfigJsonDCMData(savedConfigJson, false);
        savedContentDate = 0;

        if(oldConfigData!= null)
        {
            if(oldConfigData.generalData != null)
            {
                savedContentDate = oldConfigData.generalData.mLastContentUpdate;
            }
        }
        updatedContentDate = mConfigJsonData.generalData.mLastContentUpdate;
        DebugLog.d("savedContentDate=" + savedContentDate, "updatedContentDate=" + updatedContentDate);

        // Flex modules whose data is remotely hosted (flag 1) always re-download, whatever the
        // dates are. Example: saved 200, new 100 and flag 1 gives true.
        if(savedContentDate < updatedContentDate || (mIsFlexModule && mConfigJsonData.dcmOptions.mDataRemotelyHosted == 1))
        {
            contentUpdate = true;
        }
        return contentUpdate;
    }

    /**
     * checkTablesForContent
     *
     * return true if the db tables exist and have content
     * @return
     */
    private boolean checkTablesForContent()
    {
        boolean dbTablesOkay = false;
        SmartDbTableBase dataTable;

        // The table class must match the one that downloadXmlContent creates for the same module
        // kind.
        if(mIsFlexModule)
            dataTable = new FlexModuleDataTable(mSmartActivity, mMboId);
        else
            dataTable = new ListDataTable(mSmartActivity, mMboId);

        // The table must both exist and hold at least one row; either condition failing sends the
        // caller to download.
        if(dataTable.exists() && !dataTable.isEmpty())
            dbTablesOkay = true;
        return dbTablesOkay;
    }

    private void downloadXmlContent()
    {
        String contentUrl;
        ListDataTable listDataTable;
        FlexModuleDataTable dcmDataTable;

        // The content URL starts as the source URL. YouTube modules wrap it between the upload
        // prefix and the uploads suffix, but flex modules replace it entirely with the retrieve
        // URL, so the YouTube wrapping only reaches the list download.
        contentUrl = mConfigJsonData.generalData.mSourceURL;

        if("YouTube".equals(mModuleType))
        {
            contentUrl = YouTubeModule.UPLOAD_URL + contentUrl + YouTubeModule.API_UPLOADS;
        }
        if(mIsFlexModule)
        {
            contentUrl = mConfigJsonData.dcmOptions.mRetrieve.url;
            dcmDataTable = new FlexModuleDataTable(mSmartActivity, mMboId);
            // The table is created from the config's field list before the download starts.
            dcmDataTable.createTableIfNotExists(mConfigJsonData.fields);
            // The last argument is true only when the DCM type is "LocationsList".
            DCMContentDownloadService.downloadDCMContentXml(mSmartActivity, contentUrl, mMboId, false, "LocationsList".equals(mConfigJsonData.dcmOptions.mDCMType));
        }
        else
        {
            listDataTable = new ListDataTable(mSmartActivity, mMboId);
            listDataTable.createTableIfNotExists(mConfigJsonData.fields);
            ContentDownloadService.downloadContentXml(mSmartActivity, contentUrl, mMboId, true);
        }
    }

    private BroadcastReceiver mContentUpdateReceiver = new BroadcastReceiver()
    {
        // Holds the previous broadcast's status, starting at -1, and is updated after every
        // broadcast.
        int mContentUpdateStatus = -1;

        @Override
        public void onReceive(Context context, Intent intent)
        {
            int status;

            // Every broadcast, whatever its status, closes the wait dialog and clears the
            // activity's needs-update flag.
            mSmartActivity.dismissWaitDialog();
            mSmartActivity.setNeedsContentUpdate(false);

            // A missing status extra reads as -1 and is handled as an error.
            status = intent.getIntExtra("key_list_content_status", -1);
            switch(status)
            {
                case -1:
                    // only report an error if the previous status wasn't one already
                    if(mContentUpdateStatus != -1)
                    {
                        DebugLog.d("Error downloading content");
                    }
                    break;
                case 0:
                    DebugLog.d("No content found");
                    // No records, so the container shows the empty carousel instead.
                    loadEmptyCarouselView(mSmartActivity, mModuleId, mMboId, mWidth, mHeight, getId());
                    break;

                // This case has no break and falls into default, so a status of 1 logs both
                // messages. Every status except -1 and 0 ends up loading the carousel view.
                case 1:
                    DebugLog.d("downloaded single record");
                default:
                    DebugLog.d("downloaded multiple records");
                    loadCarouselViewFragment();
                    break;
            }
            mContentUpdateStatus = status;
        }
    };

    private void loadCarouselViewFragment()
    {
        CarouselViewFragment carouselViewFragment;


        if(DebugLog.isInDebugMode())
            DebugLog.v("+++", "loadCarouselViewFragment()", "---");

        // The fragment is replaced only if its container id is still present in the activity's
        // views; otherwise the call does nothing.
        if(mSmartActivity.findViewById(getId()) != null)
        {
            carouselViewFragment = CarouselViewFragment.newInstance(mMboId, mModuleId, mModuleType, mIsFlexModule, mWidth, mHeight);
            // The carousel view takes over this fragment's own container, passing false as the
            // last argument.
            ModuleUtilities.replaceFragment(mSmartActivity, getId(), carouselViewFragment, false);
        }
    }

    /**
     * loadEmptyCarouselView
     *
     * @param activity
     * @param moduleId
     * @param mboId
     * @param viewWidth
     * @param viewHeight
     * @param viewId
     */
    public static void loadEmptyCarouselView(SmartModuleActivity activity, String moduleId, String mboId, double viewWidth, double viewHeight, int viewId)
    {
        EmptyCarouselViewFragment emptyCarouselViewFragment;

        // This uses the same guard as loadCarouselViewFragment, so a missing container view means
        // no replacement happens.
        if(activity.findViewById(viewId) != null)
        {
            emptyCarouselViewFragment = EmptyCarouselViewFragment.newInstance(moduleId, mboId, viewWidth, viewHeight);
            ModuleUtilities.replaceFragment(activity, viewId, emptyCarouselViewFragment, false);
        }
    }
}
