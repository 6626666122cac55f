/*
 * Holds one module's settings from configuration JSON: display text, contact details, web
 * addresses and authorization parameters such as consumer keys, token locations and redirect URI.
 * The JSON constructor passes the object to the base class, then copies each key with org.json opt
 * getters, so an absent key gives "" and a missing version gives 0. The no-argument constructor
 * reads nothing, leaving every string null and version 0, and callers that build an empty module
 * must allow for that. The public key class exposes the exact JSON spellings for other code.
 */
package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;

import org.json.JSONObject;

public class ConfigJsonModuleData extends ConfigJsonDataBaseCls 
{
	public String accessTokenURL;
	public String authorizeURL;
	public String authUrl;
	public String authType;
	public String authVersion;
	public String configUrl;
	public String consumerKey;
	public String consumerSecret;
	public String contentUrl;

	public String dataType;
	public String displayName;
	public String emailAddress;
	public String failureMessage;
	/**
	 * Kept as raw text. optString renders a JSON boolean true as "true", so callers compare
	 * strings rather than test a boolean.
	 */
	public String hasWebControls;
	public String id;
	public String location;
	public String mboId;
	public String navText;
	public String phoneNumber;
	public String recipientEmail;
	public String redirectUri;
	public String responseType; 
	public String scope;
	public String senderEmail;
	/**
	 * Also kept as text. A JSON number 30 becomes "30" and must be parsed by the caller.
	 */
	public String sessionTimeout;
	public String subject;
	public String successMessage;
	public String tokenAlias;
	public String tokenLocation;
	/**
	 * Numeric version. optDouble accepts a number or a numeric string, so "2.5" becomes 2.5.
	 * Anything unparseable or absent becomes 0, which matches the declared default.
	 */
	public double version = 0;
	public String websiteUrl;
	
	public ConfigJsonModuleData()
	{
		super();
	}
	
	public ConfigJsonModuleData(JSONObject jo, boolean saveJO)
	{
		super(jo, saveJO);
		if( jo != null )
		{
			accessTokenURL = jo.optString(ConfigJsonModuleName.accessTokenURL);
			authorizeURL = jo.optString(ConfigJsonModuleName.authorizeURL);
			authUrl = jo.optString(ConfigJsonModuleName.authUrl);
			authType = jo.optString(ConfigJsonModuleName.authType);
			authVersion = jo.optString(ConfigJsonModuleName.authVersion);
			configUrl = jo.optString(ConfigJsonModuleName.configUrl);
			consumerKey = jo.optString(ConfigJsonModuleName.consumerKey);
			consumerSecret = jo.optString(ConfigJsonModuleName.consumerSecret);
			contentUrl = jo.optString(ConfigJsonModuleName.contentUrl);
			dataType = jo.optString(ConfigJsonModuleName.dataType);
			displayName = jo.optString(ConfigJsonModuleName.displayName);
			emailAddress = jo.optString(ConfigJsonModuleName.emailAddress);
			failureMessage = jo.optString(ConfigJsonModuleName.failureMessage);
			hasWebControls = jo.optString(ConfigJsonModuleName.hasWebControls);
			id = jo.optString(ConfigJsonModuleName.id);
			location = jo.optString(ConfigJsonModuleName.location);
			mboId = jo.optString(ConfigJsonModuleName.mboid);
			navText = jo.optString(ConfigJsonModuleName.navText);
			phoneNumber = jo.optString(ConfigJsonModuleName.phoneNumber);
			recipientEmail = jo.optString(ConfigJsonModuleName.recipientEmail);
			// Read from the snake_case key "redirect_uri", unlike the camelCase keys around it.
			redirectUri = jo.optString(ConfigJsonModuleName.redirect_uri);
			responseType = jo.optString(ConfigJsonModuleName.responseType);
			scope = jo.optString(ConfigJsonModuleName.scope);
			senderEmail = jo.optString(ConfigJsonModuleName.senderEmail);
			sessionTimeout = jo.optString(ConfigJsonModuleName.sessionTimeOut);
			subject = jo.optString(ConfigJsonModuleName.subject);
			successMessage = jo.optString(ConfigJsonModuleName.successMessage);
			tokenAlias = jo.optString(ConfigJsonModuleName.tokenAlias);
			tokenLocation = jo.optString(ConfigJsonModuleName.tokenLocation);
			version = jo.optDouble(ConfigJsonModuleName.version, 0);
			websiteUrl = jo.optString(ConfigJsonModuleName.websiteUrl);
			
		}
	}
	
	/**
	 * Keys are matched case-sensitively. "configurl", "contenturl" and "mboid" are all lowercase
	 * while their fields are mixed case, and "sessionTimeOut" capitalises an O that the field name
	 * does not.
	 */
	public static final class ConfigJsonModuleName
	{
	    public static final String accessTokenURL = "accessTokenURL";
	    public static final String authorizeURL = "authorizeURL";
	    public static final String authUrl = "authUrl";
	    public static final String authType = "authType";
	    public static final String authVersion = "authVersion";
	    public static final String configUrl = "configurl";
	    public static final String consumerKey = "consumerKey";
	    public static final String consumerSecret = "consumerSecret";
	    public static final String contentUrl = "contenturl";

	    public static final String dataType = "dataType";
	    public static final String displayName = "displayName";
	    public static final String emailAddress = "emailAddress";
	    public static final String failureMessage = "failureMessage";
	    public static final String hasWebControls = "hasWebControls";
	    public static final String id = "id";
	    public static final String location = "location";
	    public static final String mboid = "mboid";
	    public static final String navText = "navText";
	    public static final String phoneNumber = "phoneNumber";
	    public static final String recipientEmail = "recipientEmail";
	    public static final String redirect_uri = "redirect_uri";
	    public static final String responseType = "responseType";
	    public static final String scope = "scope";
	    public static final String senderEmail = "senderEmail";
	    public static final String sessionTimeOut = "sessionTimeOut";
	    public static final String subject = "subject";
	    public static final String successMessage = "successMessage";
	    public static final String tokenAlias = "tokenAlias";
	    public static final String tokenLocation = "tokenLocation";
	    public static final String version = "version";
	    public static final String websiteUrl = "websiteUrl";
	}
}
