package com.dorrizo.usercontext.internal.privacy;

import android.app.Activity;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.core.ContextConnectorImpl;

/**
 * Opens the privacy permission dialog for the activation flows, through the connector set after
 * it is built.
 */
public final class DialogLauncher {

	private ContextConnectorImpl connector;

	public void setConnector(ContextConnectorImpl connector) {
		this.connector = connector;
	}

	/**
	 * The callback succeeds once the dialog is shown, or fails when the status allows no dialog.
	 */
	public void show(Activity activity, Callback<Void> callback) {
		connector.confirmPermissions(activity, callback);
	}
}
