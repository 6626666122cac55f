package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;

import org.json.JSONObject;

/**
 * One component of a page: its type ("detail view", "list view", "input view", ...), theme,
 * actions, the views that show its data and the view shown when it has none. Each object part is
 * null when its key is missing or is not an object.
 */
public class ConfigRESTComponent
{
	public String componentId;
	public String componentType;
	public ConfigJsonThemeData componentTheme;
	public ConfigRESTActionTriggers actionTriggers;
	public ConfigJsonGeneralViewData componentViews;
	public ConfigJsonGeneralViewData emptyComponent;
	/** Scanned ID field name to component field, for the ID-scan fast fill. */
	public JSONObject fastfillMappings;
	public ConfigRESTAddToCalendar addToCalendarConfig;
	public ConfigRESTSharableFields sharableFieldsConfig;

	public ConfigRESTComponent(JSONObject jo)
	{
		componentId = jo.optString("componentId");
		componentType = jo.optString("componentType");
		JSONObject o = jo.optJSONObject("componentTheme");
		if (o != null)
		{
			componentTheme = new ConfigJsonThemeData(o, false);
		}
		o = jo.optJSONObject("actionTriggers");
		if (o != null)
		{
			actionTriggers = new ConfigRESTActionTriggers(o);
		}
		o = jo.optJSONObject("componentViews");
		if (o != null)
		{
			componentViews = new ConfigJsonGeneralViewData(o, false);
		}
		o = jo.optJSONObject("emptyComponent");
		if (o != null)
		{
			emptyComponent = new ConfigJsonGeneralViewData(o, false);
		}
		fastfillMappings = jo.optJSONObject("fastfillMappings");
		o = jo.optJSONObject("addToCalendarConfig");
		if (o != null)
		{
			addToCalendarConfig = new ConfigRESTAddToCalendar(o);
		}
		o = jo.optJSONObject("sharableFieldsConfig");
		if (o != null)
		{
			sharableFieldsConfig = new ConfigRESTSharableFields(o);
		}
	}

	@Override
	public String toString()
	{
		return "ConfigRESTComponent{componentId='" + componentId + "', componentType='" + componentType + "'}";
	}
}
