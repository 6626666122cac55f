package com.lormeno.mobileapp.services;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a file of a module (e.g. a web applet zip) into the app's cache directory and reports
 * with the local broadcast "DOWNLOAD_FILE<mboId>": service_result "SUCCESS" with the file path in
 * service_data, or "ERROR".
 */
public class DownloadService extends SmartIntentServiceBase
{
	public static final String ACTION_DOWNLOAD_FILE = "DOWNLOAD_FILE";
	public static final String RESULT_SUCCESS = "SUCCESS";
	public static final String RESULT_ERROR = "ERROR";
	private static final String KEY_MBOID = "service_mboid";
	private static final String KEY_URL = "service_url";
	private static final String KEY_FILE_NAME = "service_file_name";

	public DownloadService()
	{
		super("DownloadService");
	}

	public static void downloadFile(Context context, String mboId, String url, String fileName)
	{
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(KEY_MBOID, mboId);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_FILE_NAME, fileName);
		context.startService(intent);
	}

	@Override
	protected void doIntentServiceJob(Intent intent)
	{
		String mboId = intent.getStringExtra(KEY_MBOID);
		File file = new File(getCacheDir(), new File(intent.getStringExtra(KEY_FILE_NAME)).getName());
		boolean ok = false;
		try {
			ok = HttpUtils.downloadFile(intent.getStringExtra(KEY_URL), file);
		} catch (IOException e) {
			DebugLog.ex(e);
		}
		Intent reply = new Intent(ACTION_DOWNLOAD_FILE + mboId);
		reply.putExtra("service_result", ok ? RESULT_SUCCESS : RESULT_ERROR);
		if (ok)
			reply.putExtra("service_data", file.getAbsolutePath());
		LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
	}
}
