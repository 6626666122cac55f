package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The server's answer for one synced row: the row's guid and an HTTP-style status code.
 */
public class ServerResponseJsonData
{
	public String mGuid;
	public int mStatus;

	public ServerResponseJsonData(JSONObject jo)
	{
		mGuid = jo.optString("guid");
		mStatus = jo.optInt("status", 0);
	}

	/**
	 * True for a 2xx status.
	 */
	public boolean isStatusSuccess()
	{
		return mStatus >= 200 && mStatus < 300;
	}
}
