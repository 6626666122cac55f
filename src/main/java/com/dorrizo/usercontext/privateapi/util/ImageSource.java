package com.dorrizo.usercontext.privateapi.util;

import android.graphics.Bitmap;

/**
 * Supplies an image.
 */
public interface ImageSource {

	Bitmap getImage();
}
