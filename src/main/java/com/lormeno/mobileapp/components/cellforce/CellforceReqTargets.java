package com.lormeno.mobileapp.components.cellforce;

import android.content.Context;

import com.lormeno.mobileapp.components.cellforce.response.CellforceResponse;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls the Cellforce server for the device's target lists, every
 * CellforceManager.GET_TARGETS_INTERVAL_SEC while started: the answer's "beacons" and "fences"
 * arrays (objects with an "id") are kept in CellforcePrefs, so location events are sent only for
 * known targets.
 */
public class CellforceReqTargets extends CellforceReqUnregister
{
	public static final String ACTION_TARGETS = "targets";

	private Timer mTimer;

	public CellforceReqTargets(Context context, String apiKey, String url, int sendLimit, int intervalSec)
	{
		super(context, apiKey, url, sendLimit, intervalSec);
	}

	public synchronized void startRequestTargetLists()
	{
		stopRequestTargetLists();
		mTimer = new Timer("cellforce_targets", true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run()
			{
				if (constructHttpParams()) {
					mCurPostAction = ACTION_TARGETS;
					post(mHttpParams);
				}
			}
		}, 0, CellforceManager.GET_TARGETS_INTERVAL_SEC * 1000L);
	}

	public synchronized void stopRequestTargetLists()
	{
		if (mTimer != null)
			mTimer.cancel();
		mTimer = null;
	}

	@Override
	protected boolean constructHttpParams()
	{
		if (!super.constructHttpParams() || !mCellforcePrefs.getDeviceRegistered())
			return false;
		mHttpParams.put(CellforceUnregisterParams.ACTION, ACTION_TARGETS);
		return true;
	}

	@Override
	protected void handleCellforceResponse(CellforceResponse response)
	{
		if (response.isSuccess() && response.mJson != null) {
			JSONArray beacons = response.mJson.optJSONArray("beacons");
			JSONArray fences = response.mJson.optJSONArray("fences");
			mCellforcePrefs.putTargetsJsonStrings(beacons == null ? "[]" : beacons.toString(), fences == null ? "[]" : fences.toString());
		} else {
			DebugLog.d("target lists not received", response.mErrCode);
		}
	}

	/** True when the id is one of the stored fences or beacons. */
	public boolean isValidFence(String id)
	{
		return contains(mCellforcePrefs.getFencesJsonString(), id) || contains(mCellforcePrefs.getBeasonsJsonString(), id);
	}

	private static boolean contains(String json, String id)
	{
		if (json == null || id == null)
			return false;
		try {
			JSONArray arr = new JSONArray(json);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject target = arr.optJSONObject(i);
				if (target != null && id.equals(target.optString("id")))
					return true;
			}
		} catch (Exception e) {
			DebugLog.ex(e);
		}
		return false;
	}
}
