package com.dorrizo.usercontext.plugin.privacycontrol;

import android.graphics.Bitmap;

import com.dorrizo.usercontext.privateapi.util.ImageSource;

/**
 * GeoFence control icon for MDPI screens, 32 pixels square.
 */
public class MDPIGeoFenceIcon implements ImageSource {

	@Override
	public Bitmap getImage() {
		return IconFiles.read("geofence_32.png");
	}
}
