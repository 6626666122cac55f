package com.lormeno.mobileapp.authentication;

import static com.lormeno.mobileapp.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.lormeno.mobileapp.activities.SmartModuleActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

	@Test
	public void tokenLoginIsNeededUntilTheServerAcceptsIt() throws Exception {
		SmartModuleActivity activity = startApp();
		AuthenticationManager.commitAuthInfo(activity, "600", "token", "login");
		assertTrue(AuthenticationManager.needsAuthentication(activity, null, false));

		Authentication login = new Authentication(activity, null, false, false, "token", "sessionToken", null);
		Button submit = new Button(activity);
		login.onAuthenticationResponse(new JSONObject("{\"STATUS\":\"Success\"}"), submit); // no token in it
		assertTrue(AuthenticationManager.needsAuthentication(activity, null, false));
		submit.setEnabled(false);
		login.onAuthenticationResponse(new JSONObject("{\"STATUS\":\"Failed\",\"MESSAGE\":\"Wrong password\"}"), submit);
		assertTrue(submit.isEnabled());
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
		assertTrue(AuthenticationManager.needsAuthentication(activity, null, false));

		login.onAuthenticationResponse(new JSONObject("{\"STATUS\":\"Success\",\"sessionToken\":\"abc\"}"), submit);
		assertFalse(AuthenticationManager.needsAuthentication(activity, null, false));
		assertEquals("http://127.0.0.1/news?token=abc", AuthenticationManager.addTokenToContentUrl(activity, "http://127.0.0.1/news"));
	}
}
