package com.lormeno.mobileapp.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Posts a login (user auth values) to the auth url and reports the answer with a local broadcast:
 * action REQUEST_USER_AUTH + callback mbo id, extras service_request, service_result (the response
 * body, or "error"), service_code (HTTP status) and service_mboid.
 */
public class UploadService extends SmartIntentServiceBase
{
	public static final String REQUEST_USER_AUTH = "upload_user_auth";
	public static final String KEY_URL = "service_url";
	public static final String KEY_VALUES = "service_values";
	public static final String KEY_REQUEST = "service_request";
	public static final String KEY_RESULT = "service_result";
	public static final String KEY_CODE = "service_code";
	public static final String KEY_MBOID = "service_mboid";

	public UploadService()
	{
		super("UploadService");
	}

	public static void uploadUserAuth(Context context, String url, ContentValues extraData, String callbackMboId)
	{
		Intent intent = new Intent(context, UploadService.class);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_VALUES, extraData);
		intent.putExtra(KEY_MBOID, callbackMboId);
		context.startService(intent);
	}

	@Override
	protected void doIntentServiceJob(Intent intent)
	{
		String mboId = intent.getStringExtra(KEY_MBOID);
		ContentValues values = intent.getParcelableExtra(KEY_VALUES);
		String result = null;
		int code = -1;
		try {
			HttpURLConnection conn = HttpUtils.getUrlConnection(this, HttpUtils.HttpRequestMethod_POST, intent.getStringExtra(KEY_URL),
					values, null, true, null, null, false, null, false);
			if (conn != null) {
				code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK)
					result = HttpUtils.getResponseBody(conn);
				else
					conn.disconnect();
			}
		} catch (IOException e) {
			DebugLog.ex(e);
		}
		Intent reply = new Intent(REQUEST_USER_AUTH + mboId);
		reply.putExtra(KEY_REQUEST, REQUEST_USER_AUTH);
		reply.putExtra(KEY_RESULT, result == null ? "error" : result);
		reply.putExtra(KEY_CODE, code);
		reply.putExtra(KEY_MBOID, mboId);
		LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
	}
}
