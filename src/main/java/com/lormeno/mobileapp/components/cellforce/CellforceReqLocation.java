package com.lormeno.mobileapp.components.cellforce;

import android.content.Context;

import com.lormeno.mobileapp.utilities.AppUtility;

/**
 * Tells the Cellforce server a location event of the registered device: an event ("at", "left",
 * "arrival", "sighted", "departure") at a target (a fence or a beacon) by its id.
 */
public class CellforceReqLocation extends CellforceReqUnregister
{
	public static final String ACTION_LOCATION = "location";
	public static final String EVENT = "event";
	public static final String TARGET_TYPE = "targettype";
	public static final String TARGET_ID = "targetid";

	private final String mEventType;
	private final String mTargetType;
	private final String mTargetId;

	public CellforceReqLocation(Context context, String apiKey, String url, int sendLimit, int intervalSec, String eventType,
			String targetType, String targetId)
	{
		super(context, apiKey, url, sendLimit, intervalSec);
		mEventType = eventType;
		mTargetType = targetType;
		mTargetId = targetId;
	}

	@Override
	protected boolean constructHttpParams()
	{
		if (!super.constructHttpParams() || !mCellforcePrefs.getDeviceRegistered() || !AppUtility.isValidString(mTargetId))
			return false;
		mHttpParams.put(CellforceUnregisterParams.ACTION, ACTION_LOCATION);
		mHttpParams.put(EVENT, mEventType);
		mHttpParams.put(TARGET_TYPE, mTargetType);
		mHttpParams.put(TARGET_ID, mTargetId);
		return true;
	}
}
