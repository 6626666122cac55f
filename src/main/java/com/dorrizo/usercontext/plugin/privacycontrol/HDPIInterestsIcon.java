package com.dorrizo.usercontext.plugin.privacycontrol;

import android.graphics.Bitmap;

import com.dorrizo.usercontext.privateapi.util.ImageSource;

/**
 * Interests control icon for HDPI screens, 48 pixels square.
 */
public class HDPIInterestsIcon implements ImageSource {

	@Override
	public Bitmap getImage() {
		return IconFiles.read("interests_48.png");
	}
}
