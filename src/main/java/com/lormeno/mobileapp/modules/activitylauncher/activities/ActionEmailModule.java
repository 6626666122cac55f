package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;
import com.lormeno.mobileapp.utilities.AppUtility;

/**
 * Opens an email URI with ACTION_VIEW. The result is ignored.
 */
public class ActionEmailModule extends SmartModuleActivityLauncherBase{
	public static final String EMAIL_URI = "emailURI";
	
	@Override
	protected void activityReturnedData(Intent data){
		// no need to do anything here, we will leave the module after returning from the IntentAction("android.intent.action.VIEW") call
	}

	
	@Override
	protected void doActivity(){
		String uri = mModuleConfigData.emailAddress;
		
		Bundle argsBundle = new Bundle();
		argsBundle.putString(EMAIL_URI, uri);
		
		doActivity(argsBundle);
	}
	
	
	@Override
	protected void doActivity(Bundle argsBundle){
		String uri = argsBundle.getString(EMAIL_URI);
		// A missing or invalid string falls back to the address from module config.
		if(AppUtility.isValidString(uri)){
			// the trim needs to be done in which ever module handles the uri string
			uri = uri.trim();
			
			Intent emailIntentAction = new Intent(Intent.ACTION_VIEW);
			// The string is parsed as the whole URI, so it must already carry its scheme, such as
			// mailto:.
			emailIntentAction.setData( Uri.parse(uri) );
			startActivityForResult(emailIntentAction, DEFAULT_RESULT_CODE);
		}else if(AppUtility.isValidString(mModuleConfigData.emailAddress)){
			doActivity();
		}
		
	}
}
