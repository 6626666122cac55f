package com.lormeno.mobileapp.authentication.types;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.Authentication;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;

/**
 * The login of an authentication module for its auth type ("websession", "activation",
 * "activationremote", "token" or "OAuth"; the stored login differs by type, see Authentication).
 */
public final class AuthenticationTypeFactory
{
	private AuthenticationTypeFactory() {}

	public static Authentication getAuthentication(SmartModuleActivity activity, OnModuleLoaderStateChange listener,
			boolean launchFromSplash, boolean syncService, String authType, String tokenFieldKey, ConfigJsonModuleData moduleConfigData)
	{
		return new Authentication(activity, listener, launchFromSplash, syncService, authType, tokenFieldKey, moduleConfigData);
	}
}
