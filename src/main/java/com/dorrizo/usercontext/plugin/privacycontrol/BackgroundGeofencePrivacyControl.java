/*
 * User-controllable privacy toggle for place detection while the app is closed. Its on or off
 * state is both read from and written to the geofence permission processor that the plugin factory
 * supplies for the context. It has no icon and no child controls.
 */
package com.dorrizo.usercontext.plugin.privacycontrol;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorrizo.usercontext.internal.GeofencePermissionProcessor;
import com.dorrizo.usercontext.plugin.GeoFencePluginFactory;
import com.dorrizo.usercontext.privateapi.PrivacyControl;

import java.util.List;

public class BackgroundGeofencePrivacyControl implements PrivacyControl {
	private GeofencePermissionProcessor geofencePermissionProcessor;

	public BackgroundGeofencePrivacyControl(Context context) {
		this.geofencePermissionProcessor = GeoFencePluginFactory.getGeofencePermissionProcessor(context);
	}
	
	@Override
	public String getName() {
		return "Background Mode";
	}

	@Override
	public String getDescription() {
		return "Lets this app know when you visit specific places even when the app is closed.";
	}
	
	@Override
	public Bitmap getIcon() {
		// No icon is supplied for this control.
		return null;
	}

	@Override
	public void setEnabled(boolean newState) {
		geofencePermissionProcessor.setBackgroundEnabled(newState);
	}

	@Override
	public boolean isEnabled() {
		return geofencePermissionProcessor.isBackgroundEnabled();
	}

	@Override
	public boolean isUserControllable() {
		return true;
	}

	@Override
	public List<PrivacyControl> getSubPrivacyControls() {
		// Null rather than an empty list marks this control as having no children.
		return null;
	}
	

}
