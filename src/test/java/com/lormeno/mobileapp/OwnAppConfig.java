package com.lormeno.mobileapp;

import android.content.res.Resources;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowResources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app config a test ships: read where the app reads res/raw/android_app_config.json at its
 * start (the app's only raw resource). Use with @Config(shadows = OwnAppConfig.class).
 */
@Implements(Resources.class)
public class OwnAppConfig extends ShadowResources {
	public static String json;

	@Implementation
	protected InputStream openRawResource(int id) {
		return new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
	}
}
