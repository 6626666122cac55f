package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * A view's theme: colours as strings, and size and position as fractions of the usable screen.
 */
public class ConfigJsonThemeData extends ConfigJsonDataBaseCls
{
	public String colorBg;
	public String colorPlaceholderText;
	public String colorTextSelected;
	public double width;
	public double height;
	public double positionX;
	public double positionY;

	public ConfigJsonThemeData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if (jo != null)
		{
			colorBg = jo.optString("colorBg");
			colorPlaceholderText = jo.optString("colorPlaceholderText");
			colorTextSelected = jo.optString("colorTextSelected");
			width = jo.optDouble("width", 0);
			height = jo.optDouble("height", 0);
			positionX = jo.optDouble("positionX", 0);
			positionY = jo.optDouble("positionY", 0);
		}
	}

	@Override
	public String toString()
	{
		return "ConfigJsonThemeData{colorBg='" + colorBg + "', width=" + width + ", height=" + height +
				", positionX=" + positionX + ", positionY=" + positionY + '}';
	}
}
