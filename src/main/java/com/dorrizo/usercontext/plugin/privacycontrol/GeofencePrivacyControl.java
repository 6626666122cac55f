/*
 * Top-level, user-controllable privacy toggle for place detection, whose state lives in the
 * geofence permission processor from the plugin factory. Its icon comes from a density-aware image
 * source built from three icon sizes. Unless the properties mark background geofencing as
 * disabled, it offers one child control for background mode, built afresh on each request from the
 * stored context.
 */
package com.dorrizo.usercontext.plugin.privacycontrol;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalsavo.faar.service.util.UserContextProperties;
import com.dorrizo.usercontext.internal.GeofencePermissionProcessor;
import com.dorrizo.usercontext.plugin.GeoFencePluginFactory;
import com.dorrizo.usercontext.privateapi.PrivacyControl;
import com.dorrizo.usercontext.privateapi.util.DeviceIndependentImageSource;
import com.dorrizo.usercontext.privateapi.util.ImageSource;

import java.util.ArrayList;
import java.util.List;

public class GeofencePrivacyControl implements PrivacyControl {
	private Context context;
	private ImageSource imageSource;
	private GeofencePermissionProcessor geofencePermissionProcessor;
	private boolean isBackgroundDisabled;
	
	public GeofencePrivacyControl(Context context) {
		this.context = context;
		this.geofencePermissionProcessor = GeoFencePluginFactory.getGeofencePermissionProcessor(context);
		this.imageSource = new DeviceIndependentImageSource(context, new XHDPIGeoFenceIcon(), new HDPIGeoFenceIcon(), new MDPIGeoFenceIcon());
		UserContextProperties props = new UserContextProperties(context);
		// The background flag is read once here; later changes to the properties do not alter the
		// sub-controls of this instance.
		this.isBackgroundDisabled = props.isBackgroundGeofencingDisabled();
	}
	
	/**
	 * Leaves every field unset, so getIcon, setEnabled, isEnabled and getSubPrivacyControls each
	 * need an instance built with a Context.
	 */
	public GeofencePrivacyControl() {
	}
	
	@Override
	public String getName() {
		return "Place Detection";
	}

	@Override
	public String getDescription() {
		return "Lets this app know when you visit specific places and learns places you go.";
	}
	
	@Override
	public Bitmap getIcon() {
		return imageSource.getImage();
	}

	@Override
	public void setEnabled(boolean newState) {
		geofencePermissionProcessor.setPermission(newState);
	}

	@Override
	public boolean isEnabled() {
		return geofencePermissionProcessor.isMyPermissionEnabled();
	}

	@Override
	public boolean isUserControllable() {
		return true;
	}

	@Override
	public List<PrivacyControl> getSubPrivacyControls() {
		// Null, not an empty list, is returned when background geofencing is disabled.
		List<PrivacyControl> controls = null;
		if (!isBackgroundDisabled) {
			controls = new ArrayList<PrivacyControl>();
			// A new background control, and with it a new lookup of its permission processor, is
			// made each time this method runs.
			PrivacyControl bgControl = new BackgroundGeofencePrivacyControl(context);
			controls.add(bgControl);
		}
		return controls;
	}
}
