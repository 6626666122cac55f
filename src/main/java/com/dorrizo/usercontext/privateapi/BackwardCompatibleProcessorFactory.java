/*
 * Contract for a source of the place notifier, the place event notifier and the permission change
 * notifier, each returned as its concrete implementation type.
 */
package com.dorrizo.usercontext.privateapi;

import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceEventNotifierImpl;
import com.dorrizo.usercontext.internal.place.privateapi.UserContextPlaceNotifierImpl;

public interface BackwardCompatibleProcessorFactory {

	public UserContextPlaceNotifierImpl getPlaceNotifier();
	
	public UserContextPlaceEventNotifierImpl getPlaceEventNotifier();
	
	public UserContextContentEventNotifierImpl getBackwardCompatiblePermissionChangeNotifier();
	
}
