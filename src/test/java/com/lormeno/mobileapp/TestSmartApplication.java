package com.lormeno.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import com.zalsavo.faar.service.util.UserContextProperties;

/**
 * The app under Robolectric. Robolectric creates no service for a bind, and by default answers one
 * with a null binder, which no device does; so the SDK's context service counts as unbindable here,
 * as if it were not installed, unless a test hands out the service's own binder.
 */
public class TestSmartApplication extends SmartApplication {
	@Override
	public void onCreate() {
		shadowOf(this).declareActionUnbindable(new UserContextProperties(this).getContextServiceAction());
		super.onCreate();
	}
}
