package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The "fields" array of a module config. Elements that are not objects are skipped.
 */
public class ConfigJsonFieldsData
{
	public ConfigJsonFieldData[] mFieldDataArr;

	public ConfigJsonFieldsData(JSONArray fieldsJArr)
	{
		JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(fieldsJArr);
		int len = (joArr == null) ? 0 : joArr.length;
		mFieldDataArr = new ConfigJsonFieldData[len];
		for (int i = 0; i < len; i++)
		{
			mFieldDataArr[i] = new ConfigJsonFieldData(joArr[i], false);
		}
	}

	/**
	 * One TEXT column per field, named by its "col_name".
	 */
	public ColumnInfo[] getColumnInfoArr()
	{
		ColumnInfo[] cols = new ColumnInfo[mFieldDataArr.length];
		for (int i = 0; i < mFieldDataArr.length; i++)
		{
			cols[i] = new ColumnInfo(mFieldDataArr[i].mColName);
		}
		return cols;
	}

	@Override
	public String toString()
	{
		return "ConfigJsonFieldsData" + Arrays.toString(mFieldDataArr);
	}
}
