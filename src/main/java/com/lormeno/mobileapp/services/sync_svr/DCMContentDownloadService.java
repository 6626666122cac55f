package com.lormeno.mobileapp.services.sync_svr;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.managers.ContentManager;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ContentDownloadService;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Downloads the content of a flex (DCM) module into its FlexModuleDataTable, records the config's
 * last content update and sync URLs for the module (FlexModulesTable), and broadcasts "event_dcm_content_change<mboId>" with the
 * number of rows ("key_list_content_status", -1 on failure) and the HTTP response code.
 */
public class DCMContentDownloadService extends ContentDownloadService
{
	private static final String KEY_LOCATIONS_LIST = "key_locations_list";

	public static void downloadDCMContentXml(Context context, String url, String mboId, boolean forceDownload,
			boolean locationsList)
	{
		Intent intent = new Intent(context, DCMContentDownloadService.class);
		intent.putExtra("service_extra1", url);
		intent.putExtra("service_extra2", mboId);
		intent.putExtra(KEY_FORCE_DOWNLOAD, forceDownload);
		intent.putExtra(KEY_LOCATIONS_LIST, locationsList);
		context.startService(intent);
	}

	@Override
	protected void doIntentServiceJob(Intent intent)
	{
		mMboId = intent.getStringExtra("service_extra2");
		String url = intent.getStringExtra("service_extra1");
		if (TextUtils.isEmpty(mMboId))
			return;
		JSONObject configJO = ModuleConfigJsonPrefs.getInstance(this).getModuleConfigJsonObject(mMboId);
		if (configJO == null)
			return;
		ConfigJsonDCMData configData = new ConfigJsonDCMData(configJO, false);

		ContentManager contentMgr = new ContentManager(this, mMboId, configData);
		ArrayList<ContentValues> contents = contentMgr.getContent(url, intent.getBooleanExtra(KEY_FORCE_DOWNLOAD, false), true);
		rootNodeId = contentMgr.getRootNodeId();

		int status = -1;
		if (contents != null) {
			FlexModuleDataTable table = new FlexModuleDataTable(this, mMboId);
			table.createTableIfNotExists(configData.fields);
			// on 304 the content manager hands back the table's own rows, which stay as stored
			if (contentMgr.getHttpResponseCode() == HttpStatus.SC_NOT_MODIFIED
					|| table.storeDCMContentsToDataTable(contents, intent.getBooleanExtra(KEY_LOCATIONS_LIST, false))) {
				status = contents.size();
				if (configData.generalData != null)
					FlexModulesTable.getInstance(this).setServerLastContentUpdate(mMboId, configData.generalData.mLastContentUpdate, configData.dcmOptions);
			}
		}
		DebugLog.d("dcm content", mMboId, status);

		Intent broadcast = new Intent("event_dcm_content_change" + mMboId);
		broadcast.putExtra("key_list_content_status", status);
		broadcast.putExtra("HTTP_Response", contentMgr.getHttpResponseCode());
		LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(broadcast);

		processCustomAlerts(contentMgr, true);
	}
}
