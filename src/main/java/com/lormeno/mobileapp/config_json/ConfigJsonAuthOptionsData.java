package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * Authentication options of a module: the login URL and the names under which the user name,
 * password and token are sent. With a null jo, or no "fieldKeys" object, fieldKeys is null.
 */
public class ConfigJsonAuthOptionsData extends ConfigJsonDataBaseCls
{
	public String authurl;
	public FieldKeys fieldKeys;

	public ConfigJsonAuthOptionsData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if (jo != null)
		{
			authurl = jo.optString("authurl");
			JSONObject keysJO = jo.optJSONObject("fieldKeys");
			if (keysJO != null)
			{
				fieldKeys = new FieldKeys(keysJO);
			}
		}
	}

	public static class FieldKeys
	{
		public String username;
		public String password;
		public String token;

		public FieldKeys(JSONObject jo)
		{
			username = jo.optString("username");
			password = jo.optString("password");
			token = jo.optString("token");
		}
	}
}
