/*
 * Downloads list content for one module in a background intent service and stores it locally. The
 * static downloadContentXml helpers put a content URL and module id into an intent;
 * doIntentServiceJob reads them, loads the module's config JSON, fetches rows through
 * ContentManager, saves them with storeRemoteContentsData, sends a local status broadcast and then
 * checks custom alerts. mMboId is set in doIntentServiceJob before getModuleType,
 * storeRemoteContentsData or processCustomAlerts run, and all three read it.
 */
package com.lormeno.mobileapp.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.customeralerts.CustomAlertPrefs;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.managers.ContentManager;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

import org.json.JSONObject;

public class ContentDownloadService  extends SmartIntentServiceBase
{
    /**
     * Boolean intent extra that only the four-argument downloadContentXml sets; when it is absent
     * the job reads false.
     */
    protected static final String KEY_FORCE_DOWNLOAD = "key_force_download";
    protected String mMboId;
    public String rootNodeId;
    protected String mModuleType;

    @Override
    protected void doIntentServiceJob(Intent intent)
    {
        DebugLog.startPerformance();

        boolean forceDownload = intent.getBooleanExtra(KEY_FORCE_DOWNLOAD, false);

        // A null URL, an empty module id or a missing config JSON ends the job before any
        // download, so no status broadcast is sent in those cases.
        String contentUrl = intent.getStringExtra("service_extra1");
        if(contentUrl == null)
            return;

        mMboId = intent.getStringExtra("service_extra2");

        if (TextUtils.isEmpty(mMboId))
            return;

        ModuleConfigJsonPrefs prefs = ModuleConfigJsonPrefs.getInstance(this);
        JSONObject configJO = prefs.getModuleConfigJsonObject(mMboId);
        if (configJO == null)
            return;

        ConfigJsonDCMData configData = new ConfigJsonDCMData(configJO, false);

        // if this is NON RSS content (or YouTube) --> add token to content Url
        mModuleType = getModuleType();
        // getModuleType returns null when the module has no table row, and null fails both
        // comparisons, so such modules also get the token and location added.
        if (!"RSS".equals(mModuleType) && !"YouTube".equals(mModuleType))
        {
            // add token if it is required
            contentUrl = AuthenticationManager.addTokenToContentUrl(mApplication, contentUrl);

            // if this is NON RSS content (or YouTube)--> add lat-long to content Url
            LocationManager locationManager = LocationManager.getInstance();

            // These 0.0 defaults go into the URL when no LocationManager instance exists.
            double latitude = 0.0;
            double longitude = 0.0;
            if (null != locationManager)
            {
                latitude = locationManager.getCurrentLatitude();
                longitude = locationManager.getCurrentLongitude();
            }

            contentUrl = HttpUtils.addLatLongToContentUrl(contentUrl, latitude, longitude);
        }

        DebugLog.startPerformance("DOWNLOAD");
        ContentManager contentMgr = new ContentManager(this, mMboId, configData);
        ArrayList<ContentValues> downloadedContents = contentMgr.getContent(contentUrl, forceDownload, false);

        // -1 marks a null result so the switch can tell a failed download from an empty list. For
        // example, null gives status -1, an empty list empties the table and gives status 0, and
        // 12 stored rows give status 12.
        int contentSize;
        if (downloadedContents == null)
        {
            contentSize = -1;
        }
        else
        {
            contentSize = downloadedContents.size();
        }
        DebugLog.endPerformance("DOWNLOAD");

        // The module id is appended to the action, so mboId "42" gives
        // "event_listdata_content_change42", and only receivers registered for that module's
        // action get it.
        Intent contentBroadcast = new Intent("event_listdata_content_change" + mMboId);
        switch (contentSize)
        {
            case -1:
                // no content could be retrieved
                contentBroadcast.putExtra("key_list_content_status", -1);
                break;

            case 0:
                //empty the data table
                storeRemoteContentsData(downloadedContents, true);
                contentBroadcast.putExtra("key_list_content_status", 0);
                break;

            default:
                //save in db
                boolean storeResult = storeRemoteContentsData(downloadedContents, true);
                if (storeResult)
                {
                    contentBroadcast.putExtra("key_list_content_status", contentSize);
                }
                else
                {
                    // A failed database insert is reported with the same -1 status as a failed
                    // download.
                    contentBroadcast.putExtra("key_list_content_status", -1);
                }
                break;
        }

        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(contentBroadcast);

        //check if automatically trigger notification based on content updated
        processCustomAlerts(contentMgr, false);

        DebugLog.endPerformance();
    }

    /**
     * Schedules automatic alerts unless the module's alert prefs are set to manual; in the manual
     * case it only logs the alert config. CustomAlertPrefs is built before the null check, so it
     * may get a null config.
     */
    protected void processCustomAlerts(ContentManager contentMgr, boolean isFlexModule)
    {
        DebugLog.d("alert updated maybe, isFlexModule="+isFlexModule);

        ConfigJsonCustomAlertData alertConfigData = contentMgr.getCustomAlertData();
        CustomAlertPrefs alertPrefs = new CustomAlertPrefs(mApplication, mMboId, alertConfigData);
        //check if this module has auto-alert support
        if (alertConfigData == null)
        {
            DebugLog.d("doIntentServiceJob: alert config error");
        }
        else if (!alertPrefs.isManual())
        {
            CustomAlertNotifyService.scheduleAutoAlerts(mApplication, mMboId, isFlexModule);
        }
        else
        {
            alertConfigData.logd();
        }
    }

    /**
     * Looks up the modules table rows whose mboid matches mMboId and returns the dataType of the
     * first row, or null when there is no row.
     */
    protected String getModuleType()
    {
        ConfigJsonModulesTable configXmlTable = ConfigJsonModulesTable.getInstance(mApplication);
        String[] selectionArgs = {mMboId};
        ArrayList<ContentValues> valuesAL = configXmlTable.getContentValuesByColumn("mboid", selectionArgs, null);
        if (valuesAL != null && valuesAL.size() > 0)
        {
            return valuesAL.get(0).getAsString("dataType");
        }
        else
        {
            return null;
        }
    }

    /**
     * Returns true only when a non-empty list is inserted and the insert succeeds. An empty list
     * with resetTable clears the table but still returns false, and a null list or null mMboId
     * changes nothing and returns false.
     */
    public boolean storeRemoteContentsData(ArrayList<ContentValues> contentAL, boolean resetTable)
    {
        DebugLog.d(resetTable);

        DebugLog.startPerformance();
        boolean returnVal = false;

        if (null != mMboId && null != contentAL)
        {
            ListDataTable table = new ListDataTable(this.mApplication, mMboId);
            if(contentAL.size() > 0)
            {
                // insert contents records to DB
                returnVal = table.insertContentsToDataTable(contentAL, resetTable, true);
            }
            else
            {
                if(resetTable)
                {
                    table.emptyTable();
                }
            }

        }
        DebugLog.endPerformance();

        return returnVal;
    }

    /**
     * itemId is stored as service_extra1, which doIntentServiceJob reads as the content URL. No
     * force flag is set, so the download runs with forceDownload false.
     */
    public static void downloadContentXml(Context context, String itemId, String mboId)
    {
        DebugLog.d();

        Intent intent = new Intent(context, ContentDownloadService.class);
        intent.putExtra("service_extra1", itemId);
        intent.putExtra("service_extra2", mboId);
        context.startService(intent);
    }

    public static void downloadContentXml(Context context, String itemId, String mboId, boolean forceDownload)
    {
        DebugLog.d();

        Intent intent = new Intent(context, ContentDownloadService.class);
        intent.putExtra("service_extra1", itemId);
        intent.putExtra("service_extra2", mboId);

        intent.putExtra(KEY_FORCE_DOWNLOAD, forceDownload);

        context.startService(intent);
    }

}
