/*
 * Reads incoming deeplink URIs. It pulls the first path segment and the guid query parameter out
 * of a URI, and checks that the URI's scheme equals the app scheme from the back-office
 * credentials and that its host is "launch". The methods keep no state and do not call each other.
 * isValidDeeplinkURI returns false for a null URI, while the two getters dereference their
 * argument directly.
 */
package com.lormeno.mobileapp.utilities;

import android.net.Uri;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.List;

public class UriUtils {
	public static final String HOST_LAUNCH = "launch";
	public static final String PATH_HOME = "home";
	public static final String QUERY_KEY_GUID = "guid";

	/**
	 * Gets the mboId from the first path segment of the deeplink data uri.
	 * 
	 * @param data
	 * @return the first path segment, or null if there is none
	 */
	public static String getMboIdFromIntentData(Uri data) {
		// Stays null when the path has no segments; for path "/abc/def" the segments are
		// ["abc","def"] and "abc" is returned.
		String mboId = null;
		List<String> pathSegments = data.getPathSegments();
		if(pathSegments != null && pathSegments.size() >0){
			// Logs each segment only; the loop does not affect the result.
			for(String s:pathSegments){
				DebugLog.d("s="+s);
			}
			mboId = pathSegments.get(0);
		}
		return mboId;
	}
	
	public static String getGuidFromIntentData(Uri data) {
		return data.getQueryParameter(QUERY_KEY_GUID);
	}
	
	public static boolean isValidDeeplinkURI(Uri uri){
		// Starts true, and each failed check below clears it, so both the scheme and host checks
		// must pass.
		boolean isValid = true;

		if(uri != null) {
			String scheme = uri.getScheme();
			String auth = uri.getAuthority();
			String host = uri.getHost();
			String path = uri.getPath();
			String query = uri.getQuery();
			String guidParm = uri.getQueryParameter(QUERY_KEY_GUID);
			DebugLog.d(String.format("data uri=%s", uri.toString()));
			DebugLog.d(String.format("schme=%s, auth=%s, host=%s, path=%s\n query:%s, quid:%s", scheme, auth, host, path, query, guidParm));

			String AppScheme = SmartApplication.sAppCredentials.getBackOfficeCredentials().appScheme;
			if (!AppUtility.isValidString(scheme) || !scheme.equals(AppScheme)) {
				isValid = false;
			}
			// Calling equals on the constant makes a null host give false instead of throwing.
			if (!HOST_LAUNCH.equals(host)) {
				isValid = false;
			}

		} else {
			isValid = false;
		}

		return isValid;
	}

}
