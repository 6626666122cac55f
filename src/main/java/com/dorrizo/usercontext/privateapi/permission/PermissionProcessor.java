/*
 * Keeps one per-user feature permission as a boolean in a private preferences store, under the key
 * given to the constructor, and combines it with a core subscription check to decide whether the
 * feature is enabled. The constructor registers a listener with the core permission notifier, so
 * core subscription changes come back through subscriptionPermissionChanged to this class's own
 * listeners. setPermission writes the local flag and notifies those listeners directly.
 * checkPermission throws when either the app or the combined permission is off.
 */
package com.dorrizo.usercontext.privateapi.permission;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.internal.core.CoreConnectorFactory;
import com.dorrizo.usercontext.privateapi.PrivateCoreConnector;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;
import com.dorrizo.usercontext.privateapi.util.PrivacyControlNotifier;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.dorrizo.usercontext.protocol.NoPermissionException;

public class PermissionProcessor {

	public static final String FAAR_PREFS_NAME = "FaarPrefs";
	
	protected CorePermissionProcessor corePermissionProcessor;
	/**
	 * Created for each instance and registered in the constructor; it holds a reference back to
	 * this processor.
	 */
	private ConnectorPermissionChangeListener permissionListener = new SubscriptionPermissionListener(this);
	private final String preferenceKey;
	protected final SharedPreferences sharedPreferences;
	protected PrivacyControlNotifier notifier = new PrivacyControlNotifier();

	
	public PermissionProcessor(final Context context,
			String permissionKey) {
		preferenceKey = permissionKey;
		// All processors share this one preference file, and the key passed in keeps each
		// permission separate.
		sharedPreferences = context.getSharedPreferences(FAAR_PREFS_NAME, Context.MODE_PRIVATE);
		CoreConnectorFactory.getPermissionNotifier().addConnectorPermissionChangeListener(permissionListener);
		PrivateCoreConnector coreConnector = new PrivateCoreConnector(context);
		corePermissionProcessor = coreConnector.getCorePermissionProcessor();
	}
	
	/**
	 * Listeners hear about core changes only while the local flag is on; while it is off,
	 * isEnabled stays false whatever the core says, so there is nothing new to report.
	 */
	protected void subscriptionPermissionChanged() {
		if (isMyPermissionEnabled()) {
			notifyChange(isEnabled());
		}
	}
	
	public void addPermissionChangeListener(ConnectorPermissionChangeListener listener) {
		notifier.addListener(listener);
	}
	
	public void removePermissionChangeListener(ConnectorPermissionChangeListener listener) {
		notifier.removeListener(listener);
	}

	public boolean isEnabled() {
		return corePermissionProcessor.isEnabled() && isMyPermissionEnabled();
	}
	
	public boolean isMyPermissionEnabled() {
		// An absent key reads as getDefaultPermission(), which is true here, so a new user, or one
		// cleared by userDeleted, counts as granted until the flag is set false.
		return sharedPreferences.getBoolean(preferenceKey, getDefaultPermission());
	}
	
	public void setPermission(boolean enabled) {
		// Writes and notifies only on a real change; setPermission(true) on a missing key reads
		// true by default, so nothing is stored. Listeners receive the local flag, not the
		// combined isEnabled() value.
		if (isMyPermissionEnabled() != enabled) {
			SharedPreferences.Editor editor = sharedPreferences.edit(); 
			editor.putBoolean(preferenceKey, enabled);
			editor.commit();
			notifyChange(enabled);
		}
	}

	protected void notifyChange(boolean enabled) {
		notifier.notifyListeners(enabled);
	}
	
	// Called when a user is deleted
	public void userDeleted() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removing the key, rather than writing false, makes later reads fall back to the default.
		editor.remove(preferenceKey);
		editor.commit();
	}

	protected boolean getDefaultPermission() {
		return true;
	}
	
	/*
	 * After checking permission, either the app is enabled, or an exception is
	 * thrown
	 */
	public void checkPermission() throws AppNotEnabledException,
			NoPermissionException {
		// The app check runs first, so a disabled app raises AppNotEnabledException before the
		// permission is looked at.
		corePermissionProcessor.checkAppEnabled();
		if (!isEnabled()) {
			throw new NoPermissionException(ContextConnectorError.NO_PERMISSION);
		}
	}
}
