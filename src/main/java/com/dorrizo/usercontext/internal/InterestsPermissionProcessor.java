/*
 * Holds the interest permission under its own key through PermissionProcessor and adds two
 * behaviors. Each change notification is also sent to the backward-compatible permission notifier.
 * A missing permission is rethrown with the profile error.
 */
package com.dorrizo.usercontext.internal;

import android.content.Context;

import com.dorrizo.usercontext.privateapi.BackwardsCompatibleProcessorFactoryHidingPlace;
import com.dorrizo.usercontext.privateapi.permission.PermissionProcessor;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.NoPermissionException;

/**
 * InterestsPermissionProcessor provides supports for permission processing for interest-related
 * functions on the ContextConnector
 *
 */
public class InterestsPermissionProcessor extends PermissionProcessor {
	private static final String INTEREST_PERMISSION = "INTEREST_PERMISSION";

	public InterestsPermissionProcessor(final Context appContext) {
		super(appContext, INTEREST_PERMISSION);
	}
	
	@Override
	protected void notifyChange(boolean isEnabled) {
		super.notifyChange(isEnabled);
		BackwardsCompatibleProcessorFactoryHidingPlace.get()
			.getBackwardCompatiblePermissionChangeNotifier().notifyPermissionChanged();
	}
	
	@Override
	public void checkPermission() throws AppNotEnabledException, NoPermissionException {
		try {
			super.checkPermission();
		} catch (NoPermissionException e) {
			// Only NoPermissionException is replaced; AppNotEnabledException from the superclass
			// passes through as is.
			throw new NoPermissionException(ContextConnectorError.NO_PROFILE_PERMISSION);
		}
	}


}
