package com.ralrelix.android.util;

import android.content.Context;

/**
 * Keeps the application context for the base library; the first call wins.
 */
public final class ContextInitializer {
	private static Context context;

	private ContextInitializer() {
	}

	public static synchronized void initialize(Context ctx) {
		if (context == null) {
			context = ctx.getApplicationContext();
		}
	}
}
