package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * One request of a module's data options (create, retrieve, update or delete). The key names
 * (tokenKey, latitudeKey, longitudeKey) are null when absent, since callers add those parameters
 * only when a name is given; params is null when there is no "params" object.
 */
public class ConfigJsonUploadData extends ConfigJsonDataBaseCls
{
	public String url;
	public String type;
	public String tokenKey;
	public String latitudeKey;
	public String longitudeKey;
	public int maxItemCount;
	public int maxDistanceMiles;
	public Params params;

	public ConfigJsonUploadData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if (jo != null)
		{
			url = jo.optString("url");
			type = jo.optString("type");
			tokenKey = jo.optString("tokenKey", null);
			latitudeKey = jo.optString("latitudeKey", null);
			longitudeKey = jo.optString("longitudeKey", null);
			maxItemCount = jo.optInt("maxItemCount", 0);
			maxDistanceMiles = jo.optInt("maxDistanceMiles", 0);
			JSONObject paramsJO = jo.optJSONObject("params");
			if (paramsJO != null)
			{
				params = new Params(paramsJO);
			}
		}
	}

	/**
	 * The "params" object; its "param" array holds the parameters, or param is null.
	 */
	public static class Params
	{
		public ConfigJsonPostParamData[] param;

		public Params(JSONObject jo)
		{
			JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(jo.optJSONArray("param"));
			if (joArr != null)
			{
				param = new ConfigJsonPostParamData[joArr.length];
				for (int i = 0; i < joArr.length; i++)
				{
					param[i] = new ConfigJsonPostParamData(joArr[i]);
				}
			}
		}
	}
}
