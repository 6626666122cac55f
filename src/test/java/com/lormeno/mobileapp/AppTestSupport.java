package com.lormeno.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrizo.usercontext.service.GimbalService;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.gimbal.GimbalEngine;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.lormeno.mobileapp.services.SmartIntentServiceBase;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.views.optIn.GimbalOptInView;
import com.zalsavo.faar.service.LoopbackServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Starting the app and waiting for its background work in the app-core tests. */
public final class AppTestSupport {
	private AppTestSupport() {}

	/** The launcher activity, once the home page of the shipped config shows. */
	public static SmartModuleActivity startApp() {
		final SmartModuleActivity activity = Robolectric.buildActivity(SmartModuleActivity.class).setup().get();
		waitUntil(() -> findText(activity.findViewById(R.id.view_content), "Welcome") != null);
		return activity;
	}

	/**
	 * Starts the launcher activity with this app config in place of the shipped one, read where the
	 * app reads it at its start: needs {@code @Config(shadows = AppConfigResources.class)}. The
	 * splash screen then loads the config's first screen; the app's intent services it starts are
	 * run by {@link #runAppServices}.
	 */
	public static SmartModuleActivity startApp(String appConfigJson) {
		AppConfigResources.config = appConfigJson;
		return Robolectric.buildActivity(SmartModuleActivity.class).setup().get();
	}

	/**
	 * Runs the app's intent services (config and content downloads) as the system would, until none
	 * is left, including those that the app starts on their results.
	 *
	 * @return the other services the app started meanwhile, not run (GCM's, the sync service), for
	 *         the test to run or look at
	 */
	public static List<Intent> runAppServices() {
		List<Intent> others = new ArrayList<Intent>();
		ShadowLooper.idleMainLooper();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> service = null;
			try {
				service = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				// not one of the app's: left to the test
			}
			if (service != null && SmartIntentServiceBase.class.isAssignableFrom(service))
				Robolectric.buildIntentService(service.asSubclass(SmartIntentServiceBase.class), intent).create().handleIntent();
			else
				others.add(intent);
			ShadowLooper.idleMainLooper();
		}
		return others;
	}

	/**
	 * The SDK's own context service runs, as on a device once it is started, and a bind of it gets
	 * the service's own binder (Robolectric creates no service for a bind).
	 */
	public static void bindSdkService() {
		Application app = RuntimeEnvironment.getApplication();
		GimbalService service = Robolectric.buildService(GimbalService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GimbalService.class), service.onBind(new Intent()));
	}

	/**
	 * Starts the app with the context SDK on in its config: GCM sender 4711, the opt-in terms at
	 * backOffice/optin, device registration posted to backOffice/device, and a menu module whose
	 * config (answered here) comes from the back office. The SDK's own service is bound, its server
	 * at sdk. Needs the real SmartApplication and {@link AppConfigResources}; the config downloads
	 * run in {@link #runAppServices()}.
	 */
	public static SmartModuleActivity startSdkApp(LoopbackServer sdk, LoopbackServer backOffice) {
		sdk.serveTheSdk();
		// on its charger, so the SDK's night throttle, from 23:00 to 06:00, leaves its fixes as they come
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		bindSdkService();
		String config = "{\"applicationConfig\":{\"gcmSenderID\":\"4711\",\"backOfficePackageId\":\"com.lormeno.mobileapp\","
				+ "\"backOfficeGCMRegistrationURL\":\"" + backOffice.url() + "device\"," + SplashScreenModuleTest.THEME + "},"
				+ "\"appFeatures\":{\"standAloneMode\":true,\"gimbal\":{\"enabled\":true,\"configUrl\":\"" + backOffice.url() + "optin\"}},"
				+ "\"modules\":[{\"id\":\"menu\",\"mboid\":\"mb1\",\"dataType\":\"MenuList\",\"configurl\":\"" + backOffice.url() + "menu\"}]}";
		// the module loads its config, then checks it again
		backOffice.reply(200, "{\"views\":{\"listView\":{\"children\":[]}}}");
		backOffice.reply(200, "{\"views\":{\"listView\":{\"children\":[]}}}");
		return startApp(config);
	}

	/** The opt-in terms that the app started by {@link #startSdkApp} shows: their panel. */
	public static View showSdkTerms(SmartModuleActivity activity, LoopbackServer backOffice) {
		backOffice.reply(200, "{\"views\":{\"optInView\":{\"theme\":{\"height\":1},\"children\":["
				+ "{\"base\":{\"datatype\":\"btn_optin_submit\",\"displayText\":\"I agree\"},\"theme\":{\"width\":0.5,\"height\":0.1}},"
				+ "{\"base\":{\"datatype\":\"btn_cancel\",\"displayText\":\"No thanks\"},\"theme\":{\"width\":0.5,\"height\":0.1,\"positionX\":0.5}}]}}}");
		runAppServices();
		return activity.getSupportFragmentManager().findFragmentByTag(GimbalOptInView.GIMBAL_OPTIN_TAG).getView();
	}

	/**
	 * A new user accepts the opt-in terms that the app started by {@link #startSdkApp} shows; the
	 * SDK's server answers the registrations of user 5 and application 11 (left for the test to
	 * take), and the SDK is on.
	 */
	public static void acceptSdkTerms(SmartModuleActivity activity, LoopbackServer sdk, LoopbackServer backOffice) {
		agreeToSdkTerms(showSdkTerms(activity, backOffice), sdk);
	}

	/** A tap on the terms' "I agree", with the SDK's server answering as in {@link #acceptSdkTerms}. */
	public static void agreeToSdkTerms(View terms, LoopbackServer sdk) {
		sdk.reply(200, "{\"id\":5,\"email\":\"a@usercontext.local\",\"role\":\"ANONYMOUS\"}");
		sdk.reply(200, "{\"applicationId\":11,\"organizationId\":3,\"subscriptionPermission\":true,\"valid\":true}");
		click(findText(terms, "I agree"));
		waitUntil(() -> GimbalEngine.sListeningContentEvents);
	}

	/** Asserts that the view starts at the bottom of the action bar's container (the bar and its tab row). */
	public static void assertBelowTheBar(Activity activity, View view) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View bar = activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier("action_bar_container", "id", "android"));
		int[] barTop = new int[2];
		int[] top = new int[2];
		bar.getLocationInWindow(barTop);
		view.getLocationInWindow(top);
		assertEquals(barTop[1] + bar.getHeight(), top[1]);
	}

	/**
	 * Once the SDK asks the device for a fix, the network and GPS providers report one here; the
	 * device's location manager is handed back.
	 */
	public static ShadowLocationManager simulateFix(Context context, double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setAccuracy(10f);
		here.setTime(System.currentTimeMillis());
		final ShadowLocationManager device = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		waitUntil(() -> !device.getLocationUpdateListeners().isEmpty());
		device.simulateLocation(LocationManager.NETWORK_PROVIDER, here);
		device.simulateLocation(LocationManager.GPS_PROVIDER, here);
		return device;
	}

	/** Runs the main looper until the condition holds (at most 10 s of background work). */
	public static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** The server's next request to the path, past the others, while the app's main thread runs. */
	public static LoopbackServer.Request take(final LoopbackServer server, final String path) throws Exception {
		final FutureTask<LoopbackServer.Request> next = new FutureTask<LoopbackServer.Request>(() -> server.take(path));
		new Thread(next).start();
		waitUntil(next::isDone);
		return next.get();
	}

	/** The first TextView under the view showing the text, or null. */
	public static TextView findText(View view, String text) {
		return (TextView) find(view, found -> found instanceof TextView && text.equals(((TextView) found).getText().toString()));
	}

	/** The first EditText under the view with the hint, or null. */
	public static EditText findEditText(View view, String hint) {
		return (EditText) find(view, found -> found instanceof EditText && hint.equals(String.valueOf(((EditText) found).getHint())));
	}

	/** Clicks the component that shows the view. */
	public static void click(View view) {
		while (!(view instanceof ViewInterface))
			view = (View) view.getParent();
		view.performClick();
	}

	/** The first view of the type under the view, the view itself included, or null. */
	public static <T extends View> T findView(View view, Class<T> type) {
		return type.cast(find(view, type::isInstance));
	}

	private static View find(View view, Predicate<View> match) {
		if (match.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * An app config of the test's own in place of the shipped one (res/raw/android_app_config), as
	 * the app's maker would put it there: {@code @Config(shadows = AppConfigResources.class)}, with
	 * {@link #config} set before the app starts.
	 */
	@Implements(Resources.class)
	public static class AppConfigResources extends ShadowResources {
		public static String config;
		@RealObject
		private Resources realResources;

		@Implementation
		protected InputStream openRawResource(int id) {
			if (id == R.raw.android_app_config && config != null)
				return new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8));
			return reflector(Raw.class, realResources).openRawResource(id);
		}

		@ForType(Resources.class)
		interface Raw {
			@Direct
			InputStream openRawResource(int id);
		}
	}
}
