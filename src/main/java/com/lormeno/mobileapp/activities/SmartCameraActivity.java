package com.lormeno.mobileapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;

/**
 * The app's camera screen for picture input: it hands the capture to the device camera app, writing
 * to ImageManager.sOutputFileUri when set, and returns the camera's result to its caller.
 */
public class SmartCameraActivity extends Activity
{
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (ImageManager.sOutputFileUri != null)
				capture.putExtra(MediaStore.EXTRA_OUTPUT, ImageManager.sOutputFileUri);
			if (capture.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(capture, REQUEST_CAPTURE);
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		setResult(resultCode, data);
		finish();
	}
}
