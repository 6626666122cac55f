package com.dorrizo.usercontext.internal;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Callbacks for permission and enable state changes of the Context Core connector.
 *
 */
public interface PermissionUpdateListener {
	
	/**
	 * Called when permissions are granted.
	 * <p>
	 * @param permissions -  ContextConnectorPermissions
	 */
	void grantPermissions(ContextConnectorPermissions permissions);
	
	/**
	 * Called when permissions are revoked.
	 * <p>
	 * @param permissions -  ContextConnectorPermissions
	 */
	void revokePermissions(ContextConnectorPermissions permissions);
	
	/**
	 * Informs the caller that the context core connector has been enabled.
	 */
	void onEnabled();
	
	/**
	 * Informs the caller that the context core connector has been disabled.
	 */
	void onDisabled();
}
