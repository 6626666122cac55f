package com.dorrizo.usercontext.plugin.privacycontrol;

import android.graphics.Bitmap;

import com.dorrizo.usercontext.privateapi.util.ImageSource;

/**
 * GeoFence control icon for HDPI screens, 48 pixels square.
 */
public class HDPIGeoFenceIcon implements ImageSource {

	@Override
	public Bitmap getImage() {
		return IconFiles.read("geofence_48.png");
	}
}
