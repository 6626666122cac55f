package com.lormeno.mobileapp.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.components.httpRequest.DownloadConfigRequest;
import com.lormeno.mobileapp.utilities.AppUtility;

/**
 * Downloads a module's config JSON (DownloadConfigRequest) and reports it with a local broadcast:
 * action = the request name + mbo id, extras service_request, service_result (the JSON, or "error")
 * and service_mboid.
 */
public class ConfigDownloadService extends SmartIntentServiceBase
{
	public static final String REQUEST_MODULE_CONFIG = "download_module_config_json";
	public static final String KEY_URL = "service_url";
	public static final String KEY_REQUEST = "service_request";
	public static final String KEY_RESULT = "service_result";
	public static final String KEY_MBOID = "service_mboid";
	public static final String RESULT_ERROR = "error";

	public ConfigDownloadService()
	{
		super("ConfigDownloadService");
	}

	public static void downloadConfigJson(Context context, String url, String mboId)
	{
		downloadConfigJsonForRequest(context, url, mboId, REQUEST_MODULE_CONFIG);
	}

	public static void downloadConfigJsonForRequest(Context context, String url, String mboId, String request)
	{
		Intent intent = new Intent(context, ConfigDownloadService.class);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_MBOID, mboId);
		intent.putExtra(KEY_REQUEST, request);
		context.startService(intent);
	}

	@Override
	protected void doIntentServiceJob(Intent intent)
	{
		String mboId = intent.getStringExtra(KEY_MBOID);
		String request = intent.getStringExtra(KEY_REQUEST);
		String result = new DownloadConfigRequest(this, intent.getStringExtra(KEY_URL), mboId).makeRequest();
		Intent reply = new Intent(request + (REQUEST_MODULE_CONFIG.equals(request) ? mboId : ""));
		reply.putExtra(KEY_REQUEST, request);
		reply.putExtra(KEY_RESULT, AppUtility.isValidString(result) ? result : RESULT_ERROR);
		reply.putExtra(KEY_MBOID, mboId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
	}
}
