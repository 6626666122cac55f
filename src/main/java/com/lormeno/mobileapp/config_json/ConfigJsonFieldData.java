package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * One field of a module's data: a base config whose "col_name" names the table column and whose
 * "datatype" names the view type.
 */
public class ConfigJsonFieldData extends ConfigJsonBaseData
{
	public ConfigJsonFieldData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
	}

	/**
	 * True for fields that hold a picture: data type "Image" or "ImagePicker".
	 */
	public boolean isImageField()
	{
		return "Image".equals(mDataType) || "ImagePicker".equals(mDataType);
	}
}
