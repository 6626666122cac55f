package com.dorrizo.usercontext.plugin.privacycontrol;

import android.graphics.Bitmap;

import com.dorrizo.usercontext.privateapi.util.ImageSource;

/**
 * GeoFence control icon for XHDPI screens, 64 pixels square.
 */
public class XHDPIGeoFenceIcon implements ImageSource {

	@Override
	public Bitmap getImage() {
		return IconFiles.read("geofence_64.png");
	}
}
