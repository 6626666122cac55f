package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The "classOptions" array of a module config. Elements that are not objects are skipped.
 */
public class ConfigJsonClassOptionsData
{
	public ConfigJsonClassOptionData[] mClassOptionDataArr;

	public ConfigJsonClassOptionsData(JSONArray classOptionsJArr)
	{
		JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(classOptionsJArr);
		int len = (joArr == null) ? 0 : joArr.length;
		mClassOptionDataArr = new ConfigJsonClassOptionData[len];
		for (int i = 0; i < len; i++)
		{
			mClassOptionDataArr[i] = new ConfigJsonClassOptionData(joArr[i]);
		}
	}

	public int getClassOptionCount()
	{
		return mClassOptionDataArr.length;
	}

	@Override
	public String toString()
	{
		return "ConfigJsonClassOptionsData" + Arrays.toString(mClassOptionDataArr);
	}
}
