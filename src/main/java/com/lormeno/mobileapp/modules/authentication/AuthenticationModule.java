/*
 * Entry module for user authentication. onCreate marks the activity as the auth module, disables
 * the flyout drawer and reads launch flags from the arguments and auth settings from the config.
 * It stores session info through AuthenticationManager.commitAuthInfo and builds an Authentication
 * object, which it installs as AuthenticationFragment's static listener. onCreateView then swaps
 * either OAuthAuthenticationFragment or AuthenticationFragment into view_content and returns no
 * view of its own. Of the loader callbacks, only completion does anything: it launches the loaded
 * module container.
 */
package com.lormeno.mobileapp.modules.authentication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.authentication.Authentication;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.authentication.types.AuthenticationTypeFactory;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class AuthenticationModule extends SmartModuleBase implements OnModuleLoaderStateChange{

	private String mMboId;
	private String mAuthUrl;
	private String mAuthType;
	private boolean mSyncService;
	private boolean mLaunchFromSplash;
	
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );
		mSmartActivity.setIsUserAuthModule(true);
		if(mSmartActivity.getFlyoutMenu() != null){
			mSmartActivity.getFlyoutMenu().disableDrawer();
		}	

		Bundle args = this.getArguments();
		if(args != null){
			mLaunchFromSplash = args.getBoolean("key_launch_from_splash_screen");
			mSyncService = args.getBoolean("sync_service");
		}
		// Session timeout comes from the module config and is passed to commitAuthInfo below.
		String mSession = mModuleConfigData.sessionTimeout;
		
		// The auth URL from the app's authOptionsData takes precedence over the module's own
		// authUrl.
		if(mConfigJsonData != null && mConfigJsonData.authOptionsData != null){
			mAuthUrl = mConfigJsonData.authOptionsData.authurl;
		}else{
			mAuthUrl = mModuleConfigData.authUrl;
		}
		mAuthType = mModuleConfigData.authType;
		mMboId = mModuleConfigData.mboId;
		String mModuleId = mModuleConfigData.id;
		DebugLog.d("mSession=" + mSession, "mAuthUrl="+mAuthUrl,"authType=" + mAuthType);
		// The token stays empty when authOptionsData is missing; otherwise it is the configured
		// token field key.
		String token = "";
		if(mConfigJsonData != null && mConfigJsonData.authOptionsData != null){
			token = mConfigJsonData.authOptionsData.fieldKeys.token;
		}
		// Store the session duration information for use later
		AuthenticationManager.commitAuthInfo(mSmartActivity, mSession, mAuthType, mModuleId);

		// The listener is installed here, before createContainerView adds the fragment whose
		// submit and OAuth flows call it.
		Authentication authentication = AuthenticationTypeFactory.getAuthentication(mSmartActivity, this, mLaunchFromSplash, mSyncService, mAuthType, token, mModuleConfigData);
		AuthenticationFragment.setAuthSuccessListener(authentication);
	}
	
	/**
	 * Calls the super method, then places the auth fragment
	 * through createContainerView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// The super view is discarded; this module's content is the fragment placed by
		// createContainerView.
		super.onCreateView(inflater, container, savedInstanceState);
		
		return createContainerView(null);
	}
	
	@Override
	protected View createContainerView(View rootView) {
		Fragment auth;
		// Only the exact string OAuth selects the web flow; any other authType, or null, uses the
		// form fragment with the auth URL.
		if("OAuth".equals(mAuthType)){
			auth = OAuthAuthenticationFragment.newInstance(mMboId);
		}else{
			auth = AuthenticationFragment.newInstance(mMboId, mAuthUrl);
		}
		ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, auth, FragmentTransaction.TRANSIT_FRAGMENT_FADE, false );

		
		// Returns null because the content lives in the replaced fragment, not in a view owned by
		// this module.
		return null;
	}

	@Override
	protected void showActionBar(){
		// Shows the action bar while keeping the UDF tabs hidden.
		mSmartActionBar.requestShow();
		mSmartActionBar.requestHideTabsUDF();
	}
	
    @Override
	public void onModuleLoaderStart() {
		
	}

	@Override
	public void onModuleConfigDataReady(ConfigJsonModuleData config) {
		
	}

	@Override
	public void onModuleContentTableReady() {
		
	}

	@Override
	public void onModuleLoaderComplete(Fragment moduleContainer) {
		// Completion is the only loader callback with behavior; it hands the loaded container to
		// the activity.
		DebugLog.method(7, moduleContainer);
		mSmartActivity.launchModuleContainer(moduleContainer, false);		
	}

	@Override
	public void onModuleLoaderError(String errorMsg) {
		
	}
}
