package com.lormeno.mobileapp.components.cellforce.response;

import org.json.JSONObject;

/**
 * The answer of the Cellforce server to a post: {"status": "success" | "error", "errcode": ...,
 * "details": ...}. A body that is not JSON gives status null.
 */
public class CellforceResponse
{
	public String mStatus;
	public String mErrCode;
	public String mDetails;
	public JSONObject mJson;

	public CellforceResponse(String body)
	{
		try {
			mJson = new JSONObject(body);
			mStatus = mJson.optString("status", null);
			mErrCode = mJson.optString("errcode", null);
			mDetails = mJson.optString("details", null);
		} catch (Exception e) {
			mDetails = body;
		}
	}

	public boolean isSuccess()
	{
		return "success".equals(mStatus);
	}
}
