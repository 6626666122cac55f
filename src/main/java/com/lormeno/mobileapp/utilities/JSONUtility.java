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

	/** The object elements of the array, in order; elements of any other type are skipped. Null for a null array. */
	public static JSONObject[] optJOArrayFromJsonArray(JSONArray array)
	{
		if (array == null)
			return null;
		java.util.ArrayList<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo != null)
				list.add(jo);
		}
		return list.toArray(new JSONObject[list.size()]);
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
