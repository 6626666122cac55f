package com.dorrizo.usercontext.internal;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Turns a status report into a result: granted permissions go to onEnabled, revoked ones to
 * onDisabled, and a user who is missing or not registered fails the held callback.
 */
public abstract class PermissionResultListener implements PermissionUpdateListener {

	private final Callback<Void> callback;

	public PermissionResultListener(Callback<Void> callback) {
		this.callback = callback;
	}

	public abstract void onEnabled(ContextConnectorPermissions permissions);

	public abstract void onDisabled(ContextConnectorPermissions permissions);

	@Override
	public final void grantPermissions(ContextConnectorPermissions permissions) {
		onEnabled(permissions);
	}

	@Override
	public final void revokePermissions(ContextConnectorPermissions permissions) {
		onDisabled(permissions);
	}

	/**
	 * Reported for a user who exists but has not registered this app.
	 */
	@Override
	public final void onEnabled() {
		notRegistered();
	}

	/**
	 * Reported for a user who does not exist yet.
	 */
	@Override
	public final void onDisabled() {
		notRegistered();
	}

	private void notRegistered() {
		callback.failure(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(),
				ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
	}
}
