package com.dorrizo.usercontext.privateapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.ApplicationCredentialsFactory;

/**
 * Base of the connector factories: builds the request factory and the app's credentials.
 */
public class InternalContextConnectorFactory {

	private static final PublicLogger logger = PublicLoggerFactory.getLogger(InternalContextConnectorFactory.class);

	/**
	 * Application meta-data entry of the manifest that holds the app's API key.
	 */
	public static final String API_KEY_META_DATA = "com.dorrizo.usercontext.API_KEY";

	protected InternalContextConnectorFactory() {
	}

	public static RequestFactory getRequestFactory(Context context) {
		return new RequestFactory(getApplicationCredentialBuilder(context));
	}

	/**
	 * The API key comes from the manifest meta-data, the custom opt-in flag from the SDK
	 * configuration.
	 */
	public static ApplicationCredentialsFactory getApplicationCredentialBuilder(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return new ApplicationCredentialsFactory(appContext, readApiKey(appContext),
				new UserContextProperties(appContext).isCustomOptIn());
	}

	private static String readApiKey(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			return metaData == null ? null : metaData.getString(API_KEY_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			logger.error("Package not found, no API key", e);
			return null;
		}
	}
}
