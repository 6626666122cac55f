package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.utilities.JSONUtility;

import org.json.JSONObject;

/**
 * The choices of a picker ("options"); null without that array.
 */
public class ConfigRESTDropdown
{
	public ConfigRESTDropdownOption[] options;

	public ConfigRESTDropdown(JSONObject jo)
	{
		JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(jo.optJSONArray("options"));
		if (joArr != null)
		{
			options = new ConfigRESTDropdownOption[joArr.length];
			for (int i = 0; i < joArr.length; i++)
			{
				options[i] = new ConfigRESTDropdownOption(joArr[i]);
			}
		}
	}
}
