/*
 * Looks up the ServiceContainer instance for a context and hands out its event log, permission,
 * geofence, interests and geofence debug processors. Each getter forwards to the container on
 * every call, so this class keeps no processor of its own.
 */
package com.dorrizo.usercontext.privateapi;

import android.content.Context;

import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.faar.service.location.privateapi.GeofenceProcessor;
import com.zalsavo.faar.service.profile.privateapi.InterestsProcessor;
import com.dorrizo.usercontext.privateapi.places.GeofenceDebugProcessor;
import com.dorrizo.usercontext.privateapi.util.CorePermissionProcessor;

public class PrivateCoreConnector {

	private ServiceContainer core;
	

	public PrivateCoreConnector(Context context) {
		// The container comes from getInstance, so the processors handed out belong to that shared
		// instance.
		core = ServiceContainer.getInstance(context);
	}


	/**
	 * Does nothing; the container reference is kept.
	 */
	public void release() {
	}
	
	public EventLogProcessor getEventLogProcessor() {
		return core.getEventLogProcessor();
	}

	public CorePermissionProcessor getCorePermissionProcessor() {
		return core.getPermissionProcessor();
	}

	public GeofenceProcessor getGeofenceProcessor() {
		return core.getGeofenceProcessor();
	}

	public InterestsProcessor getInterestsProcessor() {
		return core.getInterestsProcessor();
	}

	public GeofenceDebugProcessor getGeofenceDebugProcessor() {
		return core.getGeofenceDebugProcessor();
	}


}
