package com.dorrizo.usercontext.internal.privacy;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Indeterminate progress shown over the activity while a registration request runs.
 */
public final class ProgressIndicator {

	private ProgressDialog progressDialog;

	public void show(Activity activity) {
		progressDialog = ProgressDialog.show(activity, "", "Loading. Please wait...", true);
	}

	/**
	 * Does nothing when the indicator was never shown.
	 */
	public void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
