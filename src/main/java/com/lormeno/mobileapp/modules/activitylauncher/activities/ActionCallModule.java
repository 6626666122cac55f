/*
 * Opens the phone dialer for a number taken from the fragment arguments, or from the module's
 * configured phoneNumber. The bundle overload falls back to the config overload when the bundle
 * has no number. The dialer is started only when the device reports telephony support.
 */
package com.lormeno.mobileapp.modules.activitylauncher.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lormeno.mobileapp.modules.activitylauncher.SmartModuleActivityLauncherBase;
import com.lormeno.mobileapp.utilities.AppUtility;

public class ActionCallModule extends SmartModuleActivityLauncherBase{
	public static final String TEL_URI = "telURI";
	
	@Override
	protected void activityReturnedData(Intent data){
		// no need to do anything here, we will leave the module after returning from the IntentAction("android.intent.action.DIAL") call
	}
	
	
	@Override
	protected void doActivity(){
		String telephoneNumber = mModuleConfigData.phoneNumber;
		// With no configured number nothing is launched, which also ends the fallback from the
		// bundle overload.
		if(null == telephoneNumber){
			return;
		}
		Bundle argsBundle = new Bundle();
		argsBundle.putString(TEL_URI, telephoneNumber);
		doActivity(argsBundle);
	}
	
	
	@Override
	protected void doActivity(Bundle argsBundle){
		if( null != argsBundle ){
			String telephoneNumber = argsBundle.getString(TEL_URI);
			
			if(null == telephoneNumber){
				doActivity();
				return;
			}
			
			if(AppUtility.hasTelephony( mSmartActivity )){
				Intent phoneIntentAction = new Intent(Intent.ACTION_DIAL);
				// The number is trimmed and parsed unchanged into the ACTION_DIAL data URI.
				phoneIntentAction.setData(Uri.parse(telephoneNumber.trim()));
				startActivityForResult(phoneIntentAction, DEFAULT_RESULT_CODE);
			}
		}
	}
	
	
}
