package com.lormeno.mobileapp.utilities;

import android.content.ContentValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

public final class JSONUtility
{
	private JSONUtility() {}

	public static JSONObject generateJsonObjectfromContentValues(ContentValues values)
	{
		JSONObject jo = new JSONObject();
		if (values != null) {
			for (Map.Entry<String, Object> e : values.valueSet()) {
				try {
					jo.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
				} catch (JSONException ignored) {
				}
			}
		}
		return jo;
	}

	/** The array's objects; entries that are not objects stay null. Null for a null array. */
	public static JSONObject[] optJOArrayFromJsonArray(JSONArray array)
	{
		if (array == null)
			return null;
		JSONObject[] result = new JSONObject[array.length()];
		for (int i = 0; i < array.length(); i++)
			result[i] = array.optJSONObject(i);
		return result;
	}

	public static boolean writeJsonToFile(String path, JSONObject jo)
	{
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(jo.toString().getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
