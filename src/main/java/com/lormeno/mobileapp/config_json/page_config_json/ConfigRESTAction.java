package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequest;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;

import org.json.JSONObject;

/**
 * One action: its type ("LOAD", "REST", "SUBMIT", "DELETE", "DISMISS" or "GOTO"), the id of its
 * target, the HTTP request it sends and how that request's URL arguments are filled.
 */
public class ConfigRESTAction
{
	public String id;
	public String actionType;
	public ConfigRESTHttpRequest httpRequest;
	public ConfigRESTRequestUrlArgs httpRequestArgs;
	public JSONObject httpResponse;

	public ConfigRESTAction()
	{
	}

	public ConfigRESTAction(JSONObject jo)
	{
		id = jo.optString("id");
		actionType = jo.optString("actionType");
		JSONObject o = jo.optJSONObject("httpRequest");
		if (o != null)
		{
			httpRequest = new ConfigRESTHttpRequest(o);
		}
		o = jo.optJSONObject("httpRequestArgs");
		if (o != null)
		{
			httpRequestArgs = new ConfigRESTRequestUrlArgs(o);
		}
		httpResponse = jo.optJSONObject("httpResponse");
	}

	@Override
	public String toString()
	{
		return "ConfigRESTAction{id='" + id + "', actionType='" + actionType + "'}";
	}
}
