package com.lormeno.mobileapp.utilities;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Static JSON helpers.
 */
public final class JSONUtility
{
	private JSONUtility()
	{
	}

	/**
	 * The object elements of a JSON array, in order; elements of any other type are skipped.
	 * @param jsonArray the array, may be null
	 * @return the objects, or null for a null array
	 */
	public static JSONObject[] optJOArrayFromJsonArray(JSONArray jsonArray)
	{
		if (jsonArray == null)
		{
			return null;
		}
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < jsonArray.length(); i++)
		{
			JSONObject jo = jsonArray.optJSONObject(i);
			if (jo != null)
			{
				list.add(jo);
			}
		}
		return list.toArray(new JSONObject[list.size()]);
	}
}
