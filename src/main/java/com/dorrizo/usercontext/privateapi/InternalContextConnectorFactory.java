package com.dorrizo.usercontext.privateapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.internal.ApplicationCredentialsFactory;

/**
 * Base of the connector factories: builds the request factory and the app's credentials. The API
 * key and the custom opt-in flag are application meta-data of the manifest, in the same
 * "com.dorrizo.usercontext." namespace as the rest of the SDK configuration.
 */
public class InternalContextConnectorFactory {

	private static final PublicLogger logger = PublicLoggerFactory.getLogger(InternalContextConnectorFactory.class);

	public static final String API_KEY_META_DATA = "com.dorrizo.usercontext.apiKey";
	public static final String CUSTOM_OPT_IN_META_DATA = "com.dorrizo.usercontext.customOptIn";

	protected InternalContextConnectorFactory() {
	}

	public static RequestFactory getRequestFactory(Context context) {
		return new RequestFactory(getApplicationCredentialBuilder(context));
	}

	public static ApplicationCredentialsFactory getApplicationCredentialBuilder(Context context) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Bundle metaData = readMetaData(appContext);
		return new ApplicationCredentialsFactory(appContext, metaData.getString(API_KEY_META_DATA), isCustomOptIn(metaData));
	}

	/**
	 * Whether the host app runs its own opt-in; false unless the meta-data says "true".
	 */
	public static boolean isCustomOptIn(Context context) {
		return isCustomOptIn(readMetaData(context));
	}

	private static boolean isCustomOptIn(Bundle metaData) {
		Object value = metaData.get(CUSTOM_OPT_IN_META_DATA);
		return value != null && Boolean.parseBoolean(value.toString());
	}

	private static Bundle readMetaData(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData != null ? metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			logger.error("Own package not found, no SDK meta-data", e);
			return new Bundle();
		}
	}
}
