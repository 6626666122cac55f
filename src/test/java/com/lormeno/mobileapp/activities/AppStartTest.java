package com.lormeno.mobileapp.activities;

import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.modules.splash.SplashScreenModule;
import com.lormeno.mobileapp.pages.PageFragment;
import com.lormeno.mobileapp.utilities.UriUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start (README): the real SmartApplication. Robolectric creates no service for a
 * bind, so the start does the host's part: the SDK's context service runs, as on a device once
 * it is started, and a bind of it gets the service's own binder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class)
public class AppStartTest {

	@Before
	public void runTheSdkService() {
		AppTestSupport.bindSdkService();
	}

	@Test
	public void launcherShowsTheSplashThenTheHomePageOfTheShippedConfig() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof SmartApplication);
		ActivityController<SmartModuleActivity> controller = Robolectric.buildActivity(SmartModuleActivity.class);
		final List<Fragment> attached = new ArrayList<Fragment>();
		controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
				attached.add(f);
			}
		}, false);
		final SmartModuleActivity activity = controller.setup().get();

		assertNotNull(SmartApplication.sAppCredentials);
		assertTrue(attached.get(0) instanceof SplashScreenModule);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.module_layout) instanceof PageFragment);
		// the home page (assets/pages/home.json) builds its detail component with the welcome text
		waitUntil(() -> findText(activity.findViewById(R.id.view_content), "Welcome") != null);
		assertNotNull(findText(activity.findViewById(R.id.view_content), "Welcome"));
	}

	@Test
	public void deepLinksMustUseTheAppSchemeAndTheLaunchHost() {
		AppTestSupport.startApp();
		assertTrue(UriUtils.isValidDeeplinkURI(Uri.parse("comlormenomobileapp://launch/1?guid=g7")));
		assertFalse(UriUtils.isValidDeeplinkURI(Uri.parse("comlormenomobileapp://open/1")));
		assertFalse(UriUtils.isValidDeeplinkURI(Uri.parse("otherapp://launch/1")));
		assertFalse(UriUtils.isValidDeeplinkURI(null));
	}
}
