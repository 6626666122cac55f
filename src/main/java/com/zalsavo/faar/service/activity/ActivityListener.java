package com.zalsavo.faar.service.activity;

import android.app.Activity;

/**
 * Told when the app's foreground activity or its visibility changes.
 */
public interface ActivityListener {

	void activityChange(Activity activity, boolean isVisible);
}
