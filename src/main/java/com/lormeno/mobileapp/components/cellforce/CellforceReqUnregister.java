package com.lormeno.mobileapp.components.cellforce;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.components.cellforce.response.CellforceResponse;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * A post to the Cellforce server, here the unregister of the device ("action" delete, with the api
 * key and the push token it was registered with). sendCellforcePost builds the parameters
 * (constructHttpParams; nothing is sent when it declines) and posts them on a worker thread, up to
 * sendLimit times, intervalSec apart, until the server answers; the answer goes to
 * handleCellforceResponse. Subclasses post the other actions.
 */
public class CellforceReqUnregister
{
	protected Context mContext;
	protected String mApiKey;
	protected String mCellforceURL;
	protected int mSendLimit;
	protected int mIntervalSec;
	protected ContentValues mHttpParams;
	protected CellforcePrefs mCellforcePrefs;
	protected String mCurPostAction;

	public CellforceReqUnregister(Context context, String apiKey, String url, int sendLimit, int intervalSec)
	{
		mContext = context.getApplicationContext();
		mApiKey = apiKey;
		mCellforceURL = url;
		mSendLimit = sendLimit;
		mIntervalSec = intervalSec;
		mCellforcePrefs = new CellforcePrefs(mContext);
	}

	public void sendCellforcePost()
	{
		if (!AppUtility.isValidString(mCellforceURL) || !constructHttpParams())
			return;
		mCurPostAction = mHttpParams.getAsString(CellforceUnregisterParams.ACTION);
		final ContentValues params = new ContentValues(mHttpParams);
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				post(params);
			}
		}, "cellforce_post").start();
	}

	/** Posts until the server answers or the attempts are used up. */
	protected void post(ContentValues params)
	{
		for (int attempt = 0; attempt < Math.max(1, mSendLimit); attempt++) {
			if (attempt > 0 && mIntervalSec > 0) {
				try {
					Thread.sleep(mIntervalSec * 1000L);
				} catch (InterruptedException e) {
					return;
				}
			}
			String body = postOnce(params);
			if (body != null) {
				handleCellforceResponse(new CellforceResponse(body));
				return;
			}
		}
	}

	/** The response body of one post, or null when the server could not be reached or failed. */
	protected String postOnce(ContentValues params)
	{
		try {
			HttpURLConnection conn = HttpUtils.getUrlConnection(mContext, HttpUtils.HttpRequestMethod_POST, mCellforceURL, params,
					null, false, null, null, false, null, false);
			if (conn == null)
				return null;
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				return HttpUtils.getResponseBody(conn);
			conn.disconnect();
		} catch (IOException e) {
			DebugLog.ex(e);
		}
		return null;
	}

	/**
	 * The unregister parameters (the push token the device was registered with, when there is one);
	 * false (nothing to send) without an api key.
	 */
	protected boolean constructHttpParams()
	{
		mHttpParams = new ContentValues();
		if (!AppUtility.isValidString(mApiKey))
			return false;
		mHttpParams.put(CellforceUnregisterParams.APIKEY, mApiKey);
		mHttpParams.put(CellforceUnregisterParams.ACTION, CellforceUnregisterParams.ACTION_DELETE);
		String pushToken = mCellforcePrefs.getPushToken();
		if (AppUtility.isValidString(pushToken))
			mHttpParams.put(CellforceReqRegister.CellforceRegisterParams.PUSHTOKEN, pushToken);
		return true;
	}

	/**
	 * A successful add or update stores the posted parameters (to detect changes later); a
	 * successful delete marks the device unregistered.
	 */
	protected void handleCellforceResponse(CellforceResponse cellforceResponse)
	{
		DebugLog.d("action=" + mCurPostAction, "status=" + cellforceResponse.mStatus);
		if (!cellforceResponse.isSuccess())
			return;
		if ("add".equals(mCurPostAction) || "update".equals(mCurPostAction)) {
			mCellforcePrefs.putRegisterParams(mHttpParams);
		} else if (CellforceUnregisterParams.ACTION_DELETE.equals(mCurPostAction)) {
			mCellforcePrefs.putDeviceRegistered(false);
			CellforceManager manager = CellforceManager.getInstance();
			if (manager != null)
				manager.onDeviceUnregistered();
		}
	}

	/** Parameter names of the Cellforce posts. */
	protected static class CellforceUnregisterParams
	{
		public static final String ACTION = "action";
		public static final String APIKEY = "apikey";
		public static final String ACTION_DELETE = "delete";
	}
}
