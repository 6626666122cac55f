/*
 * Forwards core permission-change events to a PermissionProcessor; the Boolean passed in is
 * ignored, and the processor re-reads its own state instead.
 */
package com.dorrizo.usercontext.privateapi.permission;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;

final class SubscriptionPermissionListener implements
		ConnectorPermissionChangeListener {
	
	private PermissionProcessor permissionProcessor;
	
	SubscriptionPermissionListener(PermissionProcessor permissionProcessor) {
		this.permissionProcessor = permissionProcessor;
	}

	@Override
	public final void permissionChanged(Boolean permission) {
		permissionProcessor.subscriptionPermissionChanged();
	}
}
