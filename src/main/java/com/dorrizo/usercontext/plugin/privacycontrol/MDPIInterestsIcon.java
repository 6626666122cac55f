package com.dorrizo.usercontext.plugin.privacycontrol;

import android.graphics.Bitmap;

import com.dorrizo.usercontext.privateapi.util.ImageSource;

/**
 * Interests control icon for MDPI screens, 32 pixels square.
 */
public class MDPIInterestsIcon implements ImageSource {

	@Override
	public Bitmap getImage() {
		return IconFiles.read("interests_32.png");
	}
}
