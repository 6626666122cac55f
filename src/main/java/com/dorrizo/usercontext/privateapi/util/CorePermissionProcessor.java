/*
 * Declares the core checks for subscription permission and registration status, plus one check
 * that throws when the app isn't enabled.
 */
package com.dorrizo.usercontext.privateapi.util;

import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;

public interface CorePermissionProcessor {

	boolean isEnabled();

	ContextCoreStatus getCoreStatus();

	void checkAppEnabled() throws AppNotEnabledException;

}
