/*
 * Starts image capture or image picking for a SmartModuleActivity and hands the outcome to an
 * OnImageRetrieve listener. start maps a request code to one of three launchers: the system
 * camera, the activity's own camera screen, or a gallery picker. It can also show a dialog
 * instead. The system camera writes into a new MediaStore entry whose URI is kept in the static
 * ImageManager.sOutputFileUri. A dialog choice goes back through the activity's retrieveImage with
 * the same listener and mboId. imageRetrieved forwards a returned Intent to the listener.
 */
package com.lormeno.mobileapp.utilities.imagemanager;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class ImageRetriever {
	/**
	 * These values also serve as the startActivityForResult request codes that identify which
	 * source a result came from.
	 */
	public static final int IMAGE_REQUEST_OPEN_PG_CAMERA = 0;
	public static final int IMAGE_REQUEST_OPEN_CAMERA = 1;
	public static final int IMAGE_REQUEST_OPEN_GALLERY = 2;
	public static final int IMAGE_REQUEST_OPEN_SMART_CAMERA = 3;
	public static final int IMAGE_REQUEST_USER_SELECT = 4;
	public static final int IMAGE_REQUEST_UNKNOWN = -1;
	public static final String KEY_IMAGE_DATA = "data";
	
	public static final String IMAGE_ROOT_FOLDER = "image/*";
	
	//handler to call when returning with camera or gallery result
	private OnImageRetrieve mImageListener;
	private SmartModuleActivity mSmartModuleActivity;
	private String mMboId;
	
	public ImageRetriever(SmartModuleActivity smartModuleActivity, OnImageRetrieve listener, String mboId){
		mSmartModuleActivity = smartModuleActivity;
		mImageListener = listener;
		mMboId = mboId;
	}
	
	public void start(int imageSourceCode) {
		// Both camera codes open the same capture. Any other code, including
		// IMAGE_REQUEST_UNKNOWN, does nothing.
		if(imageSourceCode == IMAGE_REQUEST_OPEN_PG_CAMERA
				|| imageSourceCode == IMAGE_REQUEST_OPEN_CAMERA) {
			openPGCameraApp();
		}else if(imageSourceCode == IMAGE_REQUEST_OPEN_SMART_CAMERA){
			openSmartCamera();
		}else if(imageSourceCode == IMAGE_REQUEST_OPEN_GALLERY){
			openGallery();
		}else if(imageSourceCode == IMAGE_REQUEST_USER_SELECT){
			showSelectAlertDlg();
		}
	}
	
	/**
	 * launch camera for result after fetching file url to save to
	 */
	private void openPGCameraApp() {
		String fileName = ImageUtils.getUniqueFileName(mMboId);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION, "Image " + fileName + "was capture by camera");
		// Inserts a MediaStore row titled with a name built from the mboId. Its URI is kept in a
		// static field so it can still be read after the camera activity returns.
		ImageManager.sOutputFileUri = mSmartModuleActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture app writes the full image to this URI instead of returning it in the result
		// Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageManager.sOutputFileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

		// Always reports as IMAGE_REQUEST_OPEN_CAMERA, even when start was called with
		// IMAGE_REQUEST_OPEN_PG_CAMERA.
		mSmartModuleActivity.startActivityForResult(intent, IMAGE_REQUEST_OPEN_CAMERA);
		System.gc();
	}
	
	/**
	 * launch gallery for result
	 */
	private void openGallery() {
        // Picks from any image MIME type. The chooser is titled from a string resource.
        Intent intent = new Intent(Intent.ACTION_PICK);  
        intent.setType(IMAGE_ROOT_FOLDER);
        String title = mSmartModuleActivity.getString(R.string.Select_image_dialog_title);
		mSmartModuleActivity.startActivityForResult(Intent.createChooser(intent, title), IMAGE_REQUEST_OPEN_GALLERY);
    }
	
	/**
	 * show chooser dialog with camera app and gallery app options
	 */
	private void showSelectAlertDlg(){
		DialogInterface.OnClickListener dlgListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DebugLog.d("which="+which);
				int requestCode = IMAGE_REQUEST_UNKNOWN;
				// which is the index of the tapped item in the import_photo array. Index 0 maps to
				// the smart camera and 1 to the gallery; any other index stays unknown and only
				// dismisses the dialog.
				switch (which) {
				case 0:
					requestCode = IMAGE_REQUEST_OPEN_SMART_CAMERA;
					break;

				case 1:
					requestCode = IMAGE_REQUEST_OPEN_GALLERY;
					break;
				}
				
				//protect from unknown
				if(IMAGE_REQUEST_UNKNOWN != requestCode){
					mSmartModuleActivity.retrieveImage(requestCode, mImageListener, mMboId);
				}
				
				dialog.dismiss();				
			}
		};
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mSmartModuleActivity);
		builder.setItems(mSmartModuleActivity.getResources().getStringArray(
				R.array.import_photo), dlgListener);	
		builder.create().show();
	}
	
	/**
	 * called after the new image has been retrieved. will trigger passed in
	 * listener
	 * @param imageData
	 */
	public void imageRetrieved(Intent imageData){
		// With no listener, the result is dropped silently.
		if(mImageListener != null){
			mImageListener.onImageRetrieved(imageData);
		}
	}
	
	private void openSmartCamera(){
		DebugLog.d();
		// The activity starts its own camera screen under IMAGE_REQUEST_OPEN_SMART_CAMERA, so the
		// result can be told apart from the other sources.
		mSmartModuleActivity.launchSmartCameraActivity(IMAGE_REQUEST_OPEN_SMART_CAMERA);
		System.gc();
	}
}
