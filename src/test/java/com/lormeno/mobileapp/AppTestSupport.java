package com.lormeno.mobileapp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormeno.mobileapp.activities.SmartModuleActivity;

import org.robolectric.Robolectric;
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
