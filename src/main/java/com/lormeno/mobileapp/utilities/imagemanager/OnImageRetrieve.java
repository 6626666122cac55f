package com.lormeno.mobileapp.utilities.imagemanager;

import android.content.Intent;

/** Called with the result intent once an image came back from the camera or gallery. */
public interface OnImageRetrieve
{
	void onImageRetrieved(Intent imageData);
}
