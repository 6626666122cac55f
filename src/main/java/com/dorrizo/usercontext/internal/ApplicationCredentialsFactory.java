package com.dorrizo.usercontext.internal;

import android.content.Context;

import com.dorrizo.usercontext.protocol.ApplicationCredentials;

/**
 * The factory is a helper for building and retrieving the ApplicationCredentials for this
 * application. 
 * 
 */
public final class ApplicationCredentialsFactory{
	
	private Context appContext;
	private String apiKey;
	private boolean customOptIn;

	/**
	 * Leaves every field unset; buildCredentials needs a non-null appContext, so only the
	 * three-argument constructor gives a usable factory.
	 */
	public ApplicationCredentialsFactory() {
	}

	public ApplicationCredentialsFactory(Context appContext, String apiKey, boolean customOptIn) {
		this.appContext = appContext;
		this.apiKey = apiKey;
		this.customOptIn = customOptIn;
	}
	
	/**
	 * Create an instance of ApplicationCredentials based on the information in the 
	 * factory.
	 * 
	 * @return ApplicationCredentials
	 */
	public final ApplicationCredentials buildCredentials() {
		// Each call returns a new object, and the package name is read from the context at build
		// time.
		final ApplicationCredentials applicationCredentials = new ApplicationCredentials();
		applicationCredentials.setApiKey(apiKey);
		applicationCredentials.setPackageName(appContext.getPackageName());
		applicationCredentials.setCustomOptIn(customOptIn);
		return applicationCredentials;
	}

}
