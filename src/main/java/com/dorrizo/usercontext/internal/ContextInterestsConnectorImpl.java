/*
 * Implements ContextInterestsConnector as a thin layer over three collaborators injected through
 * the constructor. The internal interests connector does the profile and custom-attribute work,
 * the permission processor holds the interest permission and its listeners, and the change
 * notifier holds interest listeners. Profile requests are asynchronous and wrap the callback in a
 * MessageCallbackHandler. Custom attributes are read and written synchronously, and only after the
 * permission check passes.
 */
package com.dorrizo.usercontext.internal;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ContextInterestsConnector;
import com.dorrizo.usercontext.InterestChangeListener;
import com.dorrizo.usercontext.internal.interests.InterestChangeNotifier;
import com.dorrizo.usercontext.internal.interests.privateapi.InternalInterestsConnector;
import com.dorrizo.usercontext.privateapi.util.MessageCallbackHandler;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.NoPermissionException;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;

/**
 * This class provides an implementation of the interest-related methods on the
 * Context Connector.
 */
public class ContextInterestsConnectorImpl implements ContextInterestsConnector {

	/**
	 * Supplied by the caller rather than built here; only this one is final, but none of the three
	 * is reassigned after construction.
	 */
	private final InternalInterestsConnector internalInterestsConnector;
	private InterestsPermissionProcessor interestsPermissionProcessor;
	private InterestChangeNotifier interestsChangeNotifier;
	
	public ContextInterestsConnectorImpl(final InternalInterestsConnector internalInterestsConnector,
			final InterestsPermissionProcessor interestsPermissionProcessor,
			final InterestChangeNotifier interestsChangeNotifier) {
		this.internalInterestsConnector = internalInterestsConnector;
		this.interestsPermissionProcessor = interestsPermissionProcessor;
		this.interestsChangeNotifier = interestsChangeNotifier;
	}

	@Override
	public void requestProfile(final Callback<Profile> serviceCallback) {
		internalInterestsConnector.requestProfile(new MessageCallbackHandler<Profile>(serviceCallback));
	}

	@Override
	public void addConnectorPermissionChangeListener(final ConnectorPermissionChangeListener permissionChangeListener) {
		// Connector-permission listeners are kept by the permission processor, not by the interest
		// change notifier.
		interestsPermissionProcessor.addPermissionChangeListener(permissionChangeListener);
	}

	@Override
	public void removeConnectorPermissionChangeListener(final ConnectorPermissionChangeListener permissionChangeListener) {
		interestsPermissionProcessor.removePermissionChangeListener(permissionChangeListener);
	}
	
	@Override
	public void addInterestChangeListener(final InterestChangeListener listener) {
		interestsChangeNotifier.addListener(listener);
	}

	@Override
	public void removeInterestChangeListener(final InterestChangeListener listener) {
		interestsChangeNotifier.removeListener(listener);
	}

	@Override
	public boolean isPermissionEnabled() {
		return interestsPermissionProcessor.isEnabled();
	}

	@Override
	public void setCustomAttributes(final CustomAttributes customAttributes) 
			throws AppNotEnabledException, NoPermissionException {
		// checkPermission throws AppNotEnabledException or NoPermissionException before the
		// attributes reach the internal connector, so nothing is written without permission.
		interestsPermissionProcessor.checkPermission();
		internalInterestsConnector.setCustomAttributes(customAttributes);
	}

	@Override
	public CustomAttributes getCustomAttributes() 
			throws AppNotEnabledException, NoPermissionException {
		// Same guard as setCustomAttributes: without permission the stored attributes are never
		// read.
		interestsPermissionProcessor.checkPermission();
		return internalInterestsConnector.getCustomAttributes();
	}

}
