package com.dorrizo.usercontext.plugin.privacycontrol;

import android.graphics.Bitmap;

import com.dorrizo.usercontext.privateapi.util.ImageSource;

/**
 * Interests control icon for XHDPI screens, 64 pixels square.
 */
public class XHDPIInterestsIcon implements ImageSource {

	@Override
	public Bitmap getImage() {
		return IconFiles.read("interests_64.png");
	}
}
