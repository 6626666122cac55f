package com.dorrizo.usercontext.plugin.privacycontrol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the privacy controls' icons, plain placeholders, from the PNG files beside this class,
 * each already at its pixel size.
 */
final class IconFiles {

	private IconFiles() {
	}

	static Bitmap read(String name) {
		try (InputStream in = IconFiles.class.getResourceAsStream(name)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
	}
}
