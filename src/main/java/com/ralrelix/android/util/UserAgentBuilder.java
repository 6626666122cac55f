package com.ralrelix.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Builds the HTTP User-Agent: the app's package and version, the platform, and the caller's text.
 */
public class UserAgentBuilder {
	private final Context context;

	public UserAgentBuilder(Context context) {
		this.context = context;
	}

	public String getUserAgent(String extra) {
		String version = "0";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// keeps "0"
		}
		return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
				+ Build.MODEL + ") " + extra;
	}
}
