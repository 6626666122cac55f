/*
 * Static helpers over the shared AuthenticationPrefs store. They record how the user authenticates
 * (type, session length, module id, tokens, activation flag and OAuth settings) and read it back
 * to decide whether the authentication screen is needed, to add tokens to URLs or request values,
 * and to react to authentication errors. OAuth support builds a scribe OAuthService from module
 * config stored as JSON, and uses the stored refresh token to get and commit a new access token.
 * Session expiry is kept in epoch seconds. commitAuthInfo stores the session length,
 * startSessionTimer turns it into an absolute deadline, and needsAuthentication compares that
 * deadline with the clock for token authentication.
 */
package com.lormeno.mobileapp.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.types.oauth.DefaultProvider;
import com.lormeno.mobileapp.authentication.types.oauth.OAuth20Service;
import com.lormeno.mobileapp.components.encryption.EncryptionAES;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.services.UploadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

public class AuthenticationManager 
{
	////////////////////////////////////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////////////////////////////////
	
	public static void startSessionTimer(Context context)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		
		// commitAuthInfo stores the session length as a string, and the "0" default means no
		// timeout. A non-numeric value makes Long.parseLong throw NumberFormatException, which is
		// not caught here.
		String timeout = prefs.getStringValue(AuthenticationPrefs.KEY_AUTH_SESSION, "0");
		if(timeout != null && timeout.length() > 0)
		{
		    long ltmeout = Long.parseLong(timeout);
		    // A zero or negative length leaves the stored deadline untouched. Example: a length of
		    // 1800 at a current time of 1,000,000 s commits a deadline of 1,001,800 s.
		    if(ltmeout > 0)
		    {
		    	//Set Timeout as current time stamp + session timeout
			    ltmeout = ((System.currentTimeMillis()/1000) + ltmeout);
			    prefs.commitSessionTimeout( ltmeout );
		    }
		}
		
	}

	
	/**
	 * For user authentication
	 * 
	 * @param context
	 * @param sessionTimeout
	 * @param authType
	 * @param moduleId
	 * @return
	 */
	public static boolean commitAuthInfo(Context context, String sessionTimeout, String authType, String moduleId)
	{
		DebugLog.method(7, context, sessionTimeout, authType, moduleId);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		// The session value is stored as given; startSessionTimer must run afterwards to turn it
		// into a deadline.
		return prefs.commitAuthInfo(sessionTimeout, authType, moduleId);
	}
	
	
	/**
	 * Commit MAF activated flag
	 * 
	 * @param context
	 * @param state
	 * @return
	 */
	public static boolean commitActivated(Context context, boolean state)
	{
		DebugLog.method(7, context, state);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		return prefs.commitActivated( state );
	}
	
	
	public static boolean commitAuthToken(Context context, String value)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		return prefs.commitAuthToken( value );
	}
	
	
	public static boolean commitAppGuid(Context context, String value)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		return prefs.commitAppGuid( value );
	}
	
	
	public static boolean commitSessionTimeout(Context context, long value)
	{
		DebugLog.method(7, context, value);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		return prefs.commitSessionTimeout( value );
	}
	
	
	public static boolean commitRemoteTokenKey(Context context, String value)
	{
		DebugLog.method(7, context, value);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		return prefs.commitRemoteTokenKey( value );
	}
	
	
	public static boolean commitOAuthToken(Context context, Token value)
	{
		DebugLog.method(7, context);
		// The activated flag is committed first. It is true only for a non-null token with a
		// non-empty token string, so committing null or an empty token also deactivates, which
		// needsAuthentication checks for activation and OAuth types.
		commitActivated( context, (value != null && !TextUtils.isEmpty( value.getToken())) );
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		return prefs.commitOAuthToken( value );
	}
	
	public static String getAuthenticationType(Context context)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		// Returns null when no type was committed, while the token getters below default to an
		// empty string.
		return prefs.getStringValue(AuthenticationPrefs.KEY_AUTH_TYPE, null);
	}
	
	
	/**
	 * For token authentication - this method returns the token
	 * @param context
	 * @return
	 */
	public static String getTokenValue(Context context)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context);
		return prefs.getStringValue(AuthenticationPrefs.KEY_AUTH_TOKEN, "");
	}
	
	
	/**
	 * For OAuth token authentication - this method returns the token
	 * @param context
	 * @return
	 */
	public static String getOAuthTokenValue(Context context)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(context);
		return prefs.getStringValue( AuthenticationPrefs.KEY_OAUTH_TOKEN, "");
	}
	
	
	public static boolean commitOAuthProperties(Context context, ConfigJsonModuleData moduleConfigData)
	{
		DebugLog.method(7, context, moduleConfigData);
		AuthenticationPrefs prefs = null;
		boolean committed = false;
		if(moduleConfigData != null)
		{
			prefs = AuthenticationPrefs.getInstance(context);	
			// Location, alias and the full JSON are written by three separate commits. The return
			// value only reports that config data was present, not whether the commits succeeded.
			prefs.commitOAuthLocation( moduleConfigData.tokenLocation );
			prefs.commitOAuthAlias( moduleConfigData.tokenAlias );
			prefs.commitOAuthProperties(moduleConfigData);
			committed = true;
		}
		
		return committed;
	}
	
	
	public static ConfigJsonModuleData getOAuthProperties(Context context)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(context);
		
		String jsonString = prefs.getStringValue(AuthenticationPrefs.KEY_OAUTH_PROPERTIES, "");
		ConfigJsonModuleData moduleConfigData = null;
		// An empty stored string yields null. Malformed JSON is logged and also yields null, so
		// callers such as refreshOAuthToken must handle null.
		if(jsonString.length() > 0)
		{
			try 
			{
				moduleConfigData = new ConfigJsonModuleData(new JSONObject(jsonString), false);
			} 
			catch (Exception ex)
			{
				DebugLog.ex(ex);
			} 
		}
		
		return moduleConfigData;
	}
	
	
	public static boolean sendOauthTokenInHeader(Context context)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(context);
		
		// A missing key defaults to header and the match ignores case, so "Header" also counts.
		// Any other stored value means the token is not sent in the header.
		String tokenLocation = prefs.getStringValue(AuthenticationPrefs.KEY_OAUTH_LOCATION,"header");
		boolean sendInHeader = false;
		if(tokenLocation != null && "header".equalsIgnoreCase(tokenLocation))
		{
			sendInHeader = true;
		}
		
		return sendInHeader;
	}
	
	
	public static String getOAuthURL(Context context, String url, String token)
	{
		DebugLog.method(7, context, url);
		// When any argument is null or empty, the URL is returned unchanged. Example with the
		// default alias: url "p?x=1" and token "t" become "p?x=1&oauth_token=t".
		if(context != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty( token ))
		{
			AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(context);	
			String alias = prefs.getStringValue(AuthenticationPrefs.KEY_OAUTH_ALIAS,"oauth_token");
			
			url = getAuthorizationUrlString(url);
			url = url + alias + "=" + token;
		}
		
		return url;
	}	
	
	
	public static String getAuthorizationUrlString(String url)
	{
		String newURLString = "";
		// Makes the URL end ready for one more query parameter. "p" becomes "p?", "p?x=1" becomes
		// "p?x=1&", and "p?" or "p?x=1&" stay as they are. A URL without "?" that ends in "&" is
		// also left as is. A null or empty URL gives an empty string.
		if(!TextUtils.isEmpty( url ))
		{
			if(url.contains( "?" ))
			{
				if(!url.substring( url.length() - 1 ).equals( "?" ) && !url.substring( url.length() - 1 ).equals( "&" ))
				{
					newURLString = url + "&";
				}
				else
				{
					newURLString = url;
				}
			}
			else
			{
				if(!url.substring( url.length() - 1 ).equals( "&" ))
				{
					newURLString = url + "?";
				}
				else
				{
					newURLString = url;
				}
			}	
		}
		
		return newURLString;
	}
	
	
	public static String getAppGuidValue(Context context)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(context);
		// Reads the value stored by commitAppGuid; addRemoteToken sends it under the key stored by
		// commitRemoteTokenKey.
		return prefs.getStringValue( AuthenticationPrefs.KEY_AUTH_REMOTE_TOKEN, "" );
	}
	
	
	public static String getAppGuidKey(Context context)
	{
		DebugLog.method(7, context);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		return prefs.getStringValue( AuthenticationPrefs.KEY_AUTH_REMOTE_TOKEN_KEY, "" );	
	}
	
	
	public static boolean isAccessRestricted( Context context )
	{
		boolean accessRestricted = false;
		if ( null != context )
		{
			AppConfigDataPrefs appConfigDataPrefs = AppConfigDataPrefs.getInstance( context );
			AndroidAppConfigJsonData androidAppConfigData = appConfigDataPrefs.getAppConfigDataFromPrefs();
			// Each link of the config chain is checked, so missing config yields false. Only the
			// exact value 1 restricts access.
			if ( null != androidAppConfigData &&
				 null != androidAppConfigData.applicationConfigData &&
				 null != androidAppConfigData.applicationConfigData.configData &&
				 1 == androidAppConfigData.applicationConfigData.configData.accessRestricted )
			{
				accessRestricted = true;
			}
		}
		
		return accessRestricted;
	}
	
	/**
	 * Returns whether the authentication screen should be shown, with bIsSplashScreen as the
	 * caller's default. A null authType falls back to the stored type, and an empty or unknown
	 * type needs no authentication.
	 */
	public static boolean needsAuthentication(Context context, String authType, boolean bIsSplashScreen)
	{
		DebugLog.method(7, context, authType, bIsSplashScreen); 
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		
		
		// Set authType if not passed
		if (null == authType)
		{
			authType = prefs.getStringValue( AuthenticationPrefs.KEY_AUTH_TYPE, "" );
	    }

	    	    
	    // Websession authentication -- the passed value is kept
		if ("websession".equals(authType))
		{
			// For websession the caller's value decides.
			return bIsSplashScreen;
		}
		
        // Authentication that has been activated/registered
		// Just check if activation has succeeded
		else if (	"activation".equals(authType) ||
					"activationremote".equals(authType) || 
					"OAuth".equals(authType))
		{
			boolean bIsActive = prefs.getBooleanValue( AuthenticationPrefs.KEY_ACTIVATED, false );
			if (!bIsActive) 
			{
				// An activation or OAuth type that is not yet activated returns the caller's
				// value; once activated, the screen is skipped.
				return bIsSplashScreen;
			}
			
			
			bIsSplashScreen = false;
		}
		
		// Token authentication
	  	else if ("token".equals(authType))
	  	{
			String strToken = prefs.getStringValue( AuthenticationPrefs.KEY_AUTH_TOKEN, "" );
		    long timeoutValue = prefs.getLongValue( AuthenticationPrefs.KEY_AUTH_TIMEOUT, 0 );
			long newTimeoutValue = (System.currentTimeMillis()/1000);
			
		    
			// Check if the current session has expired
			if (timeoutValue > 0 && newTimeoutValue > timeoutValue)
	    	{
				bIsSplashScreen = true;  
			}
			// Token authentication -- Check if a valid token is available
		    else if ( !AppUtility.isValidString( strToken ) )
			{
				bIsSplashScreen = true;
		    }
			
			// If token is available, then no authentication is required
			else
			{
				bIsSplashScreen = false;
			}
	    }
		
		// Any other type needs no authentication
		else
		{
			bIsSplashScreen = false;
		}
	  	 
	    return bIsSplashScreen;
	}
	
	
	public static void launchAuthenticationModule(Context context, OnModuleLoaderStateChange listener)
	{
		DebugLog.method(7, context, listener);
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(context);
		String moduleId = prefs.getStringValue( AuthenticationPrefs.KEY_MODULE_ID, "" );
		// Nothing is launched and the listener is never called without a stored module id, or when
		// context is not a SmartModuleActivity.
		if (AppUtility.isValidString( moduleId ) == false)
		{
			return;
		}
		
		if (context instanceof SmartModuleActivity)
		{
			ModuleLoader moduleLoader = new ModuleLoader( (SmartModuleActivity)context );
			moduleLoader.setStateChangeListener( listener );
			moduleLoader.start( moduleId, false );
		}
	}

	
	public static void addRemoteToken(Context context, ContentValues values)
	{
		DebugLog.method(7, context, values);
		if (context != null && values != null)
		{
			AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );

		    String authType = prefs.getStringValue( AuthenticationPrefs.KEY_AUTH_TYPE, null );
			// The pair is added only for remote activation, and only when both the key and the
			// value are stored; otherwise values is left unchanged.
			if ( authType != null && "activationremote".equals( authType ) )
			{
				String remoteTokenKey = prefs.getStringValue( AuthenticationPrefs.KEY_AUTH_REMOTE_TOKEN_KEY, null );
				String remoteToken = prefs.getStringValue( AuthenticationPrefs.KEY_AUTH_REMOTE_TOKEN, null );
				if (remoteTokenKey != null && remoteToken != null)
					values.put( remoteTokenKey, remoteToken );
			}
		}
	}
	
	
	// Gets token from preferences and constructs URL
	public static String addTokenToContentUrl(Context context, String urlFn)
	{
		DebugLog.method(7, context, urlFn);
		String authenticationUrl = urlFn;
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		String strToken = prefs.getStringValue( AuthenticationPrefs.KEY_AUTH_TOKEN, "" );
		// With no valid token the URL is returned unchanged. Example: "p?x=1" with token "t"
		// becomes "p?x=1&token=t", and "p" becomes "p?token=t".
		if ( AppUtility.isValidString( strToken ) )
		{
	        // Build URL
			if (authenticationUrl.contains("?"))
				authenticationUrl += "&token=";
			else
				authenticationUrl += "?token=";
			authenticationUrl += strToken;
	    }
	    
		return authenticationUrl;
	}
	
	
	public static void startAuthenticationService(Context context, ConfigJsonDCMData configJsonDCMData, String authURL, ContentValues extraData, String callbackMboId)
	{
		DebugLog.method(7, configJsonDCMData, authURL, extraData);
		if (context instanceof SmartModuleActivity)
		{
			((SmartModuleActivity)context).showWaitDialog();
		}

		String url = null;
		// An explicit authURL takes precedence over the configured one. When neither is valid, no
		// upload starts.
		if (AppUtility.isValidString( authURL ))
		{
			url = authURL;
		}
		else if (configJsonDCMData != null)
		{
			url = configJsonDCMData.authOptionsData.authurl;
		}

		if (AppUtility.isValidString( url ) == true)
		{
			UploadService.uploadUserAuth(context, url, extraData, callbackMboId);
		}
	}

	
	/**
	 * Returns true only for websession. In that case it shows an expired-session dialog and
	 * relaunches the authentication module right away, without waiting for OK. For
	 * activationremote it may reset the module's active flag and returns false; other types do
	 * nothing and return false.
	 */
	public static boolean handleAuthenticationError(Activity activity, OnModuleLoaderStateChange listener, String mboId, int statusCode)
	{
		DebugLog.method(5, activity, listener, mboId, statusCode);
		boolean isLoginError = false;

		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( activity );
		String authType = prefs.getStringValue( AuthenticationPrefs.KEY_AUTH_TYPE, null );
		
		if ("websession".equals( authType ))
		{
			isLoginError = true;
			new AlertDialog.Builder( activity )
				.setTitle( R.string.expired )
				.setMessage( R.string.expired_session )
				.setCancelable( false )
				.setPositiveButton( R.string.OK,
	        		new DialogInterface.OnClickListener() 
	        		{
	        			@Override
	        			public void onClick(DialogInterface dialog, int which)
	        			{
	            			DebugLog.d( "onClick: OK" );
	        			}
	        		}
				)
				.create()
				.show();
			
	        launchAuthenticationModule( activity, listener );
		}
	    else if ( "activationremote".equals( authType ) )
	    {
	    	handleFailedAppGuidAuthentication( activity, mboId, statusCode );
	    }
		
		DebugLog.method(6, isLoginError);
		return isLoginError;
	}
	
	
	private static void handleFailedAppGuidAuthentication(Activity activity, String mboId, int statusCode)
	{
		DebugLog.method(7, activity, mboId, statusCode);
		
		// Only status 401 resets the flag, setting the column to 0 in the table for the given
		// module id.
		if ( statusCode == 401 )
		{
			FlexModuleDataTable flexTable = new FlexModuleDataTable( activity, mboId );
			
			// 1 -- is Active
			// 0 -- not Active 
			flexTable.resetIntegerColumn("MAF_IsActive", 0);
		}
	}


    public static OAuthService createOAuthService( Context context, ConfigJsonModuleData moduleConfigData ) 
    {
    	OAuthService service = null;
    	String callbackURL = "";
    	String secret = "null";
    	
		if(moduleConfigData != null)
		{
	        // These are static fields on DefaultProvider, so each call overwrites the provider
	        // settings for every service later built from that class.
	        DefaultProvider.sAuthorizationUrl = moduleConfigData.authorizeURL;
	        DefaultProvider.sAccessTokenEndpoint = moduleConfigData.accessTokenURL;
	        DefaultProvider.sReponseType = moduleConfigData.responseType;
	        
	        
	        // Without a redirectUri, build the callback from the back office package id
			if ( !TextUtils.isEmpty( moduleConfigData.redirectUri ) )
			{
				callbackURL = moduleConfigData.redirectUri;
			}
			else
			{
	        	AppConfigDataPrefs appConfigDataPrefs = AppConfigDataPrefs.getInstance( context );
				AndroidAppConfigJsonData androidAppConfigData = appConfigDataPrefs.getAppConfigDataFromPrefs();
				
				if ( null != androidAppConfigData &&
					 null != androidAppConfigData.applicationConfigData )
				{
					if ( null != androidAppConfigData.applicationConfigData.configData &&
							 !TextUtils.isEmpty( androidAppConfigData.applicationConfigData.configData.backOfficePackageId ) )
					{
						String scheme = androidAppConfigData.applicationConfigData.configData.backOfficePackageId.replace( ".", "" );
						callbackURL = scheme + "://oauth-callback";
					}
				}
			}
	        
	        if(!TextUtils.isEmpty( moduleConfigData.consumerSecret ))
	        {
	            // The configured secret is decrypted with the app's AES seed. An empty result,
	            // like a missing secret, falls back to the literal string "null".
	            EncryptionAES encrypt = new EncryptionAES(AppConstants.DECRYPT_SEED);
	            secret = encrypt.decrypt(moduleConfigData.consumerSecret);
	            
	            if ( TextUtils.isEmpty( secret ) )
	            {
	            	secret = "null";
	            }
	        }
	        
	        ServiceBuilder builder = new ServiceBuilder().provider( DefaultProvider.class )
				.apiKey( moduleConfigData.consumerKey )
			    .apiSecret( secret )
			    .callback( callbackURL );
			
			if(!TextUtils.isEmpty( moduleConfigData.scope ))
			{
				builder = builder.scope( moduleConfigData.scope );
			}
			
			service = builder.build();
		}
		
		// Null when moduleConfigData is null.
		return service;
	}
	

	public static boolean refreshOAuthToken( Context context )
	{
		boolean isRefreshed = false;
		
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance( context );
		String refreshToken = prefs.getStringValue( AuthenticationPrefs.KEY_OAUTH_REFRESH_TOKEN, "" );
	
		Token token = null;
		if ( !TextUtils.isEmpty( refreshToken ) )
		{
			ConfigJsonModuleData moduleConfigData = AuthenticationManager.getOAuthProperties( context );
			// The properties come from the JSON stored by commitOAuthProperties and may be null;
			// then no service is built and the method returns false.
			OAuthService service = createOAuthService( context, moduleConfigData );
			
			if ( null != service )
			{
				// Use refresh token to get new access token
				Verifier verifier = new Verifier( refreshToken );
				
				try
				{
					// The cast relies on the built service being an OAuth20Service. Any exception,
					// including a failed cast or request, is logged and leaves token null, so
					// nothing is committed.
					token = ((OAuth20Service) service).refreshAccessToken( verifier );
					
					// Commit access token
					AuthenticationManager.commitOAuthToken( context, token );
				}
				catch ( Exception e )
				{
					DebugLog.e( e );
				}
			}
		}

		// Success needs a non-empty access token. By this point commitOAuthToken has already
		// stored it along with the refresh token and activated flag.
		if ( null != token && !TextUtils.isEmpty( token.getToken() ) )
		{
			isRefreshed = true;
		}

		
		return isRefreshed;
	}
    
}
