package com.lormeno.mobileapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.services.SmartIntentServiceBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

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
	 * Starts the launcher activity with this app config in place of the shipped one (as one the app
	 * stored before): the splash screen then loads the config's first screen. The app's intent
	 * services it starts are run by {@link #runAppServices}.
	 */
	public static SmartModuleActivity startApp(String appConfigJson) {
		ActivityController<SmartModuleActivity> controller = Robolectric.buildActivity(SmartModuleActivity.class).create();
		AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(controller.get());
		prefs.saveAppConfigJsonToPrefs(appConfigJson);
		ConfigJsonModulesTable.getInstance(controller.get()).storeModules(prefs.getAppConfigDataFromPrefs().modulesConfigData);
		return controller.start().resume().visible().get();
	}

	/**
	 * Runs the app's intent services (config and content downloads) as the system would, until none
	 * is left, including those that the app starts on their results.
	 */
	public static void runAppServices() throws Exception {
		ShadowLooper.idleMainLooper();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<?> service = Class.forName(intent.getComponent().getClassName());
			if (SmartIntentServiceBase.class.isAssignableFrom(service))
				Robolectric.buildIntentService(service.asSubclass(SmartIntentServiceBase.class), intent).create().handleIntent();
		}
		ShadowLooper.idleMainLooper();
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

	/** The first TextView under the view showing the text, or null. */
	public static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
