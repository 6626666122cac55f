/*
 * Shows a login form and sends the credentials to
 * AuthenticationManager.startAuthenticationService. Without an input view config, it inflates a
 * fixed layout whose submit button disables itself and calls uploadData. With a config, it defers
 * to the base input view and handles the flex submit in onButtonClick, remapping Username and
 * Password to the configured field keys. The response arrives in uploadFinished and is passed,
 * together with the last submit button, to the static sAuthSuccessListener, which must be set
 * before any response arrives.
 */
package com.lormeno.mobileapp.modules.authentication;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.authentication.AuthenticationListener;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.fragments.SmartInputViewFragment;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

/*
 * Flow 
 * User enters user/pass and hits submit.
 * 
 * uploadData() is overridden because the credentials are not
 * sent to the mbo; they are handed to the authentication service
 * instead, and the response is passed on to the auth listener.
 */
public class AuthenticationFragment extends SmartInputViewFragment{
	private final static String USERNAME = "UserName";
	private final static String PASSWORD = "password";
	private final static String KEY_AUTH_URL = "auth_url";
	
	private EditText mUsername;
	private EditText mPassword;
	/**
	 * Static, so every instance and subclass shares it; AuthenticationModule sets it in its
	 * onCreate.
	 */
	protected static AuthenticationListener sAuthSuccessListener;
	private String mAuthUrl;
	/**
	 * Holds whichever button started the request, built-in or flex, so the listener receives the
	 * button that was disabled on click.
	 */
	private View mSubmitButton;


	
	public static void setAuthSuccessListener(AuthenticationListener listener){
		sAuthSuccessListener = listener;
	}
	
	/**
	 * Both arguments are read back in onCreate; OAuthAuthenticationFragment.newInstance also uses
	 * the key_mboId key.
	 */
	public static AuthenticationFragment newInstance(String mboId, String authURL){
		Bundle args = new Bundle();
		args.putString("key_mboId", mboId);
		args.putString(KEY_AUTH_URL, authURL);
		AuthenticationFragment frag = new AuthenticationFragment();
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle args = getArguments();
		if(args != null ){
			mSelectedMboId = args.getString("key_mboId");
			mAuthUrl = args.getString(KEY_AUTH_URL);
		}
	}
		
	@Override
	protected void getConfigJsonViewData(){
		DebugLog.method(7, mConfigJsonData);
		// mViewConfigData stays unset when any link of views.mInputViewConfigData is null, and
		// onCreateView then uses the built-in layout.
		if(mConfigJsonData != null && mConfigJsonData.views != null && mConfigJsonData.views.mInputViewConfigData != null){
			mViewConfigData = mConfigJsonData.views.mInputViewConfigData;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		DebugLog.method(5, mConfigJsonData);
		View view;
		if(mViewConfigData == null){
			view = inflater.inflate(R.layout.authentication_layout,null);
			if(view != null){
				// The splash screen is used as the background only when its resource id is
				// positive.
				if(SmartApplication.getSplashScreenResId() > 0){
					view.setBackgroundResource(SmartApplication.getSplashScreenResId());
				}
				DebugLog.d(view);
				final Button submit = (Button) view.findViewById(R.id.buttonAuthenticationSubmit);
				mSubmitButton = submit;
				mUsername = (EditText) view.findViewById(R.id.authenticationUserName);
				mPassword = (EditText) view.findViewById(R.id.authenticationPassword);
				submit.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Disabled before the request, so a second tap can't start another
						// authentication while this one runs.
						submit.setEnabled(false);
						uploadData(null);
					}
				});
			}
		}else{
			// Config-driven form: marks the activity as showing a UDF form and registers this
			// fragment for flex button clicks, which arrive in onButtonClick.
			mSmartActivity.setIsUDF(true);
			FlexButtonHandler.setOnMenuItemListener(this);
			view = super.onCreateView(inflater, container, savedInstanceState);
		}
		DebugLog.method(6, view);
		return view;
	}
	
	@Override
	public boolean onButtonClick(FlexButtonHandler.ButtonTypes buttonType, View button){
		DebugLog.method(7, buttonType,button);
		// Only the UDF submit button is handled, and the method returns false in every case.
		if(FlexButtonHandler.ButtonTypes.btn_udfsubmit.equals(buttonType)){
			mSubmitButton = button;
			
			boolean pass = mDetailViewLayout.requiredFieldsReady();
			
			if( pass ){
				button.setEnabled( false );
				ContentValues values = mDetailViewLayout.getContentValues();
				// The form uses the fixed keys Username and Password; their values are copied
				// under the key names given in authOptionsData.fieldKeys before they go to the
				// service.
				String username = values.getAsString("Username");
				String userPassword = values.getAsString("Password");
				DebugLog.d("username=" + username);
				ContentValues values1 = new ContentValues();
				values1.put(mConfigJsonData.authOptionsData.fieldKeys.username, username);
				values1.put(mConfigJsonData.authOptionsData.fieldKeys.password, userPassword);
				AuthenticationManager.startAuthenticationService(mSmartActivity, mConfigJsonData, mAuthUrl, values1, mSelectedMboId);
			}else{
				Toast.makeText(mSmartActivity, R.string.missing_required_fields, Toast.LENGTH_SHORT).show();
			}
		}
		return false;
	}
	
	@Override
	public void uploadData(String guid){
		// The built-in layout calls this with null, and guid is not read. A field whose view or
		// text is null is left out of values rather than sent empty.
		DebugLog.method(7, guid);
		ContentValues values = new ContentValues();
		if(mUsername != null && mUsername.getText() != null){
			values.put(USERNAME, mUsername.getText().toString());
		}
		if(mPassword != null && mPassword.getText() != null){
			values.put(PASSWORD, mPassword.getText().toString());
		}
		AuthenticationManager.startAuthenticationService(mSmartActivity, mConfigJsonData, mAuthUrl, values, mSelectedMboId);
	}
	
	
	@Override
	protected void uploadFinished(JSONObject response){
		DebugLog.method(7, response);
		// A null response is dropped. Otherwise the listener gets the response and the button
		// stored in mSubmitButton.
		if(response != null){
			sAuthSuccessListener.onAuthenticationResponse(response, mSubmitButton);
		}
	}
	
}
