package com.lormeno.mobileapp.authentication;

import android.app.Dialog;
import android.view.View;

import org.json.JSONObject;

/**
 * The login screens hand the login to this: startAuthentication for a login page shown in a web
 * view (inline, or in a dialog), onAuthenticationResponse for the server's answer to a form login.
 */
public interface AuthenticationListener
{
	void startAuthentication(Dialog dialog, View view);

	void onAuthenticationResponse(JSONObject response, View submitButton);
}
