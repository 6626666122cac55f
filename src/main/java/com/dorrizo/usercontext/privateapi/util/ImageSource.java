package com.dorrizo.usercontext.privateapi.util;

import android.graphics.Bitmap;

/**
 * Supplies an image drawn in code.
 */
public interface ImageSource {

	Bitmap getImage();
}
