/*
 * Implements the public ContextCoreConnector by forwarding each call to three collaborators
 * fetched once in the constructor. The core ContextConnector handles enabling, status, the
 * permissions UI and content history. The PermissionChangeNotifier keeps connector-permission
 * listeners, and the content receiver keeps content and permission listeners. Asynchronous calls
 * wrap the caller's Callback in a MessageCallbackHandler before handing it on. The only state of
 * its own is the enableInProgress flag, guarded by the instance monitor, which allows one enable
 * request at a time.
 */
package com.dorrizo.usercontext.internal;

import android.app.Activity;
import android.content.Context;

import com.ralrelix.android.util.ContextInitializer;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.ContextCoreConnector;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.internal.core.CoreConnectorFactory;
import com.dorrizo.usercontext.internal.core.ContextConnector;
import com.dorrizo.usercontext.internal.core.PermissionChangeNotifier;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.privateapi.util.MessageCallbackHandler;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

import java.util.List;

public final class ContextCoreConnectorImpl implements ContextCoreConnector {

	/**
	 * Set once in the constructor and never reassigned; every forwarding method below reads one of
	 * these three.
	 */
	private final ContextConnector internalConnector;
	private final PermissionChangeNotifier permissionConnector;
	private final InternalContentConnectorReceiver contentReceiver;

	/**
	 * True from the moment an enable request is handed to internalConnector until its wrapped
	 * callback reports success or failure; read and written only inside blocks synchronized on
	 * this instance.
	 */
	private boolean enableInProgress;

	public ContextCoreConnectorImpl(Context context) {
		// The context initializer runs before the three factory lookups below.
		ContextInitializer.initialize(context);
		internalConnector = CoreConnectorFactory.getConnector(context);
		permissionConnector = CoreConnectorFactory.getPermissionNotifier();
		contentReceiver = CoreConnectorFactory.getContentReceiver();
	}

	@Override
	public final void enable(Activity activity, final Callback<Void> callback) {
		// Only allow one enable request at a time.
		synchronized (this) {
			if (!enableInProgress) {
				enableInProgress = true;
				// Inside the anonymous callback, this would name the callback itself, so the outer
				// instance is captured to lock the same monitor that guards the check above.
				final ContextCoreConnectorImpl self = this;
				internalConnector.enable(activity, new MessageCallbackHandler<Void>(new Callback<Void>() {
					public final void success(Void value) {
						synchronized (self) {
							// The flag is cleared inside the lock, and the caller's callback runs
							// after the lock is released, so a callback that calls enable again is
							// accepted rather than rejected as in progress.
							enableInProgress = false;
						}
						callback.success(value);
					}

					public final void failure(int errorCode, String errorMessage) {
						synchronized (self) {
							enableInProgress = false;
						}
						callback.failure(errorCode, errorMessage);
					}
				}));
			} else {
				// A second request while one is pending fails at once: the callback is invoked
				// directly on the calling thread, while the lock is still held, not through a
				// MessageCallbackHandler.
				ContextConnectorError error = ContextConnectorError.ENABLE_REQUEST_CURRENTLY_IN_PROGRESS;
				callback.failure(error.getErrorCode(), error.getErrorMessage());
			}
		}
	}

	@Override
	public final void deleteAllUserData(Callback<Void> callbackHandler) {
		internalConnector.connect(new MessageCallbackHandler<Void>(callbackHandler));
	}

	@Override
	public final void requestDetailedStatus(ContextConnectorStatusCallback statusProcessor) {
		internalConnector.fetchStatus(statusProcessor);
	}

	@Override
	public final void checkStatus(StatusCallback statusCallback) {
		internalConnector.checkStatus(statusCallback);
	}

	@Override
	public final void showUpdatePermissionsUI(Activity currentActivity, Callback<Void> callback) {
		internalConnector.confirmPermissions(currentActivity,new MessageCallbackHandler<Void>(callback));
	}

	@Override
	public final void requestContentHistory(Callback<List<ContentDescriptorHistory>> serviceCallback) {
		internalConnector.getContentHistory(new MessageCallbackHandler<List<ContentDescriptorHistory>>(serviceCallback));
	}

	@Override
	public final void addPermissionChangeListener(PermissionChangeListener permissionChangeListener) {
		// Permission listeners registered here go to the content receiver, whereas
		// connector-permission listeners further down go to the separate PermissionChangeNotifier.
		contentReceiver.addPermissionChangeListener(permissionChangeListener);
	}

	@Override
	public final void removePermissionChangeListener(PermissionChangeListener permissionChangeListener) {
		contentReceiver.removePermissionChangeListener(permissionChangeListener);
	}

	@Override
	public final void addContentListener(ContentListener contentListener) {
		contentReceiver.addContentListener(contentListener);
	}

	@Override
	public final void removeContentListener(ContentListener contentListener) {
		contentReceiver.removeContentListener(contentListener);
	}

	@Override
	public final void addConnectorPermissionChangeListener(ConnectorPermissionChangeListener connectorPermissionChangeListener) {
		permissionConnector.addConnectorPermissionChangeListener(connectorPermissionChangeListener);
	}

	@Override
	public final void removeConnectorPermissionChangeListener(ConnectorPermissionChangeListener connectorPermissionChangeListener) {
		permissionConnector.removeConnectorPermissionChangeListener(connectorPermissionChangeListener);
	}

	@Override
	public final void setCurrentActivity(Activity currentActivity) {
		internalConnector.openSettings(currentActivity);
	}

	/**
	 * Unlike the callback-based methods, this query and getStatus below answer synchronously from
	 * internalConnector.
	 */
	@Override
	public final boolean isPermissionEnabled() {
		return internalConnector.isEnabled();
	}

	@Override
	public final ContextCoreStatus getStatus() {
		return internalConnector.getCoreStatus();
	}
}
