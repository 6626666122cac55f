/*
 * Process-wide singleton over a private SharedPreferences file that holds the authentication state
 * AuthenticationManager writes and reads. Each commit method opens its own editor and writes
 * synchronously with commit(), returning whether the write succeeded. The typed getters pass the
 * caller's default straight to SharedPreferences.
 */
package com.lormeno.mobileapp.authentication;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;
import org.scribe.model.Token;

public final class AuthenticationPrefs 
{
    ////////////////////////////////////////////////////////////////////////////////
    // Variables
    ///////////////////////////////////////////////////////////////////////////////
    
	// File, keys	
	public static final String FILE_USER_AUTH = "UserAuthentication";
	
	/**
	 * Session length in seconds, stored as a string by commitAuthInfo.
	 */
	public static final String KEY_AUTH_SESSION = "auth_session";
	public static final String KEY_AUTH_TYPE = "auth_type";
	/**
	 * Absolute session deadline in epoch seconds, stored as a long.
	 */
	public static final String KEY_AUTH_TIMEOUT = "auth_session_timeout";
	public static final String KEY_MODULE_ID = "auth_id";
	
	public static final String KEY_AUTH_TOKEN = "token";
	public static final String KEY_AUTH_REMOTE_TOKEN = "app_guid";
	public static final String KEY_AUTH_REMOTE_TOKEN_KEY = "auth_remote_token_key";
	
	public static final String KEY_ACTIVATED = "auth_activated";
	
	// OAuth
	public static final String KEY_OAUTH_TOKEN = "oauth_token";
	public static final String KEY_OAUTH_LOCATION = "oauth_location";
	public static final String KEY_OAUTH_ALIAS = "oauth_alias";
	public static final String KEY_OAUTH_PROPERTIES = "oauth_properties";
	/**
	 * KEY_OAUTH_REFRESH_TOKEN names the preference, while REFRESH_TOKEN names the field read from
	 * the token response JSON; both have the same text.
	 */
	public static final String KEY_OAUTH_REFRESH_TOKEN = "refresh_token";
	public static final String REFRESH_TOKEN = "refresh_token";
	
    
	////////////////////////////////////////////////////////////////////////////////
	// Instance management
	////////////////////////////////////////////////////////////////////////////////
	public static AuthenticationPrefs getInstance(Context context)
	{
		DebugLog.method(7, context);
		// Created lazily from the first context passed. Later calls return the same instance
		// whatever context they pass.
		if (sSelf == null)
		{
			sSelf = new AuthenticationPrefs(context);
		}
		
		return sSelf;
	}



    public boolean commitAuthInfo(String sessionTimeout, String type, String moduleId)
    {
		DebugLog.method(7, sessionTimeout, type, moduleId);
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putString( KEY_AUTH_SESSION, sessionTimeout );
    	editor.putString( KEY_AUTH_TYPE, type );
    	editor.putString( KEY_MODULE_ID, moduleId );

    	return editor.commit();
    }
    
    
    public boolean commitAuthToken(String value)
    {
		DebugLog.method(7);
    	SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString( KEY_AUTH_TOKEN, value );
		
		return editor.commit();
    }
    
    
    public boolean commitOAuthToken(Token token)
    {
		DebugLog.method(7);
    	SharedPreferences.Editor editor = mPrefs.edit();
    	
		// A null token clears both the access token and the refresh token.
		if(token != null)
		{
			editor.putString( KEY_OAUTH_TOKEN, token.getToken() );
			String refreshToken = "";
			
			try
			{			
				String response = token.getRawResponse();
				JSONObject obj = new JSONObject( response );
				
				// optString returns an empty string when the field is absent. A raw response that
				// is not JSON is logged and leaves the refresh token empty, while the access token
				// is still written.
				refreshToken = obj.optString( REFRESH_TOKEN );
			}
			catch ( Exception ex )
			{
				DebugLog.ex( ex );
			}
			
			if ( null == refreshToken )
			{
				refreshToken = "";
			}
			editor.putString( KEY_OAUTH_REFRESH_TOKEN, refreshToken );
		}
		else
		{
			editor.putString( KEY_OAUTH_TOKEN, "");
			editor.putString( KEY_OAUTH_REFRESH_TOKEN, "");
		}
		
		
		return editor.commit();
    }
    
    
    public boolean commitOAuthLocation(String location)
    {
		DebugLog.method(7, location);
    	SharedPreferences.Editor editor = mPrefs.edit();
    	
    	// A null location defaults to header, the same default sendOauthTokenInHeader uses when
    	// nothing is stored.
    	if(location != null)
    	{
    		editor.putString( KEY_OAUTH_LOCATION, location );
	    }
    	else
    	{
    		editor.putString( KEY_OAUTH_LOCATION, "header" );
    	}
    	
    	return editor.commit();
    }
	
	
	public boolean commitOAuthAlias(String alias)
	{
		DebugLog.method(7, alias);
		SharedPreferences.Editor editor = mPrefs.edit();
    	
    	// A null alias is stored as an empty string rather than removed, so getOAuthURL reads that
    	// empty alias instead of its oauth_token default.
    	if(alias != null)
    	{
    		editor.putString( KEY_OAUTH_ALIAS, alias );
	    }
    	else
    	{
    		editor.putString( KEY_OAUTH_ALIAS, "" );
    	}
    	
    	return editor.commit();
	}
	
	
	public boolean commitOAuthProperties(ConfigJsonModuleData moduleConfigData)
	{
		DebugLog.method(7, moduleConfigData);
		SharedPreferences.Editor editor = mPrefs.edit();
    	
    	// Without JSON an empty string is stored, which getOAuthProperties reads back as null.
    	if(moduleConfigData != null && moduleConfigData.getJsonObject() != null)
    	{
    		editor.putString( KEY_OAUTH_PROPERTIES, moduleConfigData.getJsonObject().toString() );
	    }
    	else
    	{
    		editor.putString( KEY_OAUTH_PROPERTIES, "" );
    	}
    	
    	return editor.commit();
	}
    

    public boolean commitActivated(boolean state)
    {
		DebugLog.method(7, state);
    	SharedPreferences.Editor editor = mPrefs.edit();
		editor.putBoolean( KEY_ACTIVATED, state );
		
		return editor.commit();
    }
    
    
    public boolean commitAppGuid(String appGuid)
    {
		DebugLog.method(7);
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putString( KEY_AUTH_REMOTE_TOKEN, appGuid );
    	
    	return editor.commit();
    }
    
    
    public boolean commitSessionTimeout(long sessionTimeout)
    {
		DebugLog.method(7, sessionTimeout);
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putLong( KEY_AUTH_TIMEOUT, sessionTimeout );
    	
    	return editor.commit();
    }
    
    
    public boolean commitRemoteTokenKey(String remoteTokenKey)
    {
		DebugLog.method(7, remoteTokenKey);
    	SharedPreferences.Editor editor = mPrefs.edit();
    	editor.putString( KEY_AUTH_REMOTE_TOKEN_KEY, remoteTokenKey );
    	
    	return editor.commit();
    }
    
    
    public String getStringValue(String key, String value)
    {
		DebugLog.method(7, key, value);
    	return mPrefs.getString( key, value );
    }
    
    
    public boolean getBooleanValue(String key, boolean value)
    {
		DebugLog.method(7, key, value);
    	return mPrefs.getBoolean( key, value );
    }
    
    
    public long getLongValue(String key, long value)
    {
		DebugLog.method(7, key, value);
    	return mPrefs.getLong( key, value );
    }
    
    
	private AuthenticationPrefs(Context context)
	{
		DebugLog.method(7, context);
		// MODE_PRIVATE limits the file to this app; the context is used only here to open it.
		mPrefs = context.getSharedPreferences( FILE_USER_AUTH, Context.MODE_PRIVATE );
	}

	
	////////////////////////////////////////////////////////////////////////////////
	// Variables
	///////////////////////////////////////////////////////////////////////////////
	private static AuthenticationPrefs sSelf = null; 
	private SharedPreferences mPrefs;
}
