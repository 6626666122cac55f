package com.lormeno.mobileapp.authentication;

import android.app.Dialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.types.oauth.OAuth20Service;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.services.sync_svr.DCMSyncRemoteSvrService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * One login of the authentication module. A form login is answered by the auth server with JSON:
 * "STATUS" "Success" when accepted, a "MESSAGE" to show, the session token under the module's
 * token field key (token type) and the app guid "GUID" (activationremote). An OAuth login runs the
 * provider's page in a web view until it redirects to the callback with a "code", which is traded
 * for the access token. An accepted login is stored for the module's auth type; then the screen
 * that needed it comes back (or, after the splash screen, the default landing module is loaded).
 */
public class Authentication implements AuthenticationListener
{
	public static final String KEY_STATUS = "STATUS";
	public static final String KEY_MESSAGE = "MESSAGE";
	public static final String KEY_GUID = "GUID";
	public static final String STATUS_SUCCESS = "Success";

	protected final SmartModuleActivity mSmartActivity;
	protected final OnModuleLoaderStateChange mLoaderListener;
	protected final boolean mLaunchFromSplash;
	protected final boolean mSyncService;
	protected final String mAuthType;
	protected final String mTokenFieldKey;
	protected final ConfigJsonModuleData mModuleConfigData;

	public Authentication(SmartModuleActivity activity, OnModuleLoaderStateChange loaderListener, boolean launchFromSplash,
			boolean syncService, String authType, String tokenFieldKey, ConfigJsonModuleData moduleConfigData)
	{
		mSmartActivity = activity;
		mLoaderListener = loaderListener;
		mLaunchFromSplash = launchFromSplash;
		mSyncService = syncService;
		mAuthType = authType;
		mTokenFieldKey = AppUtility.isValidString(tokenFieldKey) ? tokenFieldKey : "token";
		mModuleConfigData = moduleConfigData;
	}

	@Override
	public void onAuthenticationResponse(JSONObject response, View submitButton)
	{
		mSmartActivity.dismissWaitDialog();
		if (response != null && STATUS_SUCCESS.equalsIgnoreCase(response.optString(KEY_STATUS)) && storeLogin(response)) {
			onAuthenticated();
		} else {
			if (submitButton != null)
				submitButton.setEnabled(true);
			String message = response == null ? null : response.optString(KEY_MESSAGE, null);
			if (AppUtility.isValidString(message))
				Toast.makeText(mSmartActivity, message, Toast.LENGTH_LONG).show();
			else
				AppUtility.showError(mSmartActivity, R.string.login_failed);
		}
	}

	/** Stores what the auth type keeps of an accepted login; false when the answer lacks it. */
	protected boolean storeLogin(JSONObject response)
	{
		if ("token".equals(mAuthType)) {
			String token = response.optString(mTokenFieldKey, null);
			if (!AppUtility.isValidString(token))
				return false;
			AuthenticationManager.commitAuthToken(mSmartActivity, token);
		} else if ("activationremote".equals(mAuthType)) {
			String appGuid = response.optString(KEY_GUID, null);
			if (!AppUtility.isValidString(appGuid))
				return false;
			AuthenticationManager.commitAppGuid(mSmartActivity, appGuid);
			AuthenticationManager.commitRemoteTokenKey(mSmartActivity, mTokenFieldKey);
			AuthenticationManager.commitActivated(mSmartActivity, true);
		} else {
			AuthenticationManager.commitActivated(mSmartActivity, true);
		}
		AuthenticationManager.startSessionTimer(mSmartActivity);
		return true;
	}

	@Override
	public void startAuthentication(final Dialog dialog, View view)
	{
		WebView webView = view instanceof WebView ? (WebView) view : (view == null ? null : (WebView) view.findViewById(R.id.generic_webpage));
		AuthenticationManager.commitOAuthProperties(mSmartActivity, mModuleConfigData);
		OAuthService service = AuthenticationManager.createOAuthService(mSmartActivity, mModuleConfigData);
		if (webView == null || !(service instanceof OAuth20Service)) {
			AppUtility.showError(mSmartActivity, R.string.login_failed);
			return;
		}
		final OAuth20Service oauth = (OAuth20Service) service;
		final String callback = oauth.getCallBackUrl();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url)
			{
				if (callback == null || !url.startsWith(callback))
					return false;
				if (dialog != null)
					dialog.dismiss();
				onOAuthCallback(oauth, Uri.parse(url));
				return true;
			}
		});
		webView.loadUrl(oauth.getAuthorizationUrl(null));
	}

	/** The provider redirected to the callback: its code is traded for the access token. */
	protected void onOAuthCallback(final OAuth20Service oauth, Uri callback)
	{
		final String code = callback.getQueryParameter("code");
		if (!AppUtility.isValidString(code)) {
			AppUtility.showError(mSmartActivity, R.string.login_failed);
			return;
		}
		mSmartActivity.showWaitDialog();
		new AsyncTask<Void, Void, Token>() {
			@Override
			protected Token doInBackground(Void... params)
			{
				try {
					return oauth.getAccessToken(null, new Verifier(code));
				} catch (RuntimeException e) {
					DebugLog.ex(e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(Token token)
			{
				mSmartActivity.dismissWaitDialog();
				if (token != null && AppUtility.isValidString(token.getToken())) {
					AuthenticationManager.commitOAuthToken(mSmartActivity, token);
					onAuthenticated();
				} else {
					AppUtility.showError(mSmartActivity, R.string.login_failed);
				}
			}
		}.execute();
	}

	/** The login is done: back to the screen that needed it, or on to the landing module. */
	protected void onAuthenticated()
	{
		mSmartActivity.setIsUserAuthModule(false);
		if (mSmartActivity.getFlyoutMenu() != null)
			mSmartActivity.getFlyoutMenu().enableDrawer();
		if (mSyncService)
			DCMSyncRemoteSvrService.startSyncServerService(mSmartActivity, "dcm_sync_remote_server");
		if (mLaunchFromSplash || mSmartActivity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
			ModuleLoader loader = new ModuleLoader(mSmartActivity);
			loader.setStateChangeListener(mLoaderListener);
			loader.start(ModuleUtilities.getIdForDefaultLanding(mSmartActivity), false);
		} else {
			mSmartActivity.smartPopBackStackImmediate(true);
		}
	}
}
