/*
 * Runs the camera overlay screen of the photo gallery and hands each captured or picked image on
 * to the comment screen. newInstance packs the mboId, module config JSON, upload URL and
 * classification id under PGCommentFragment's argument keys, and onCreate reads them back into
 * fields. onCreateView binds the preview, shutter flash, capture and gallery views that the
 * inherited camera logic drives. When the parent class delivers a bitmap to
 * processRetrievedBitmap, the image is identified by its URI or else saved as a JPEG. A
 * PGCommentFragment built from the same four values plus that path then replaces the module
 * layout.
 */
package com.lormeno.mobileapp.modules.lists.photogallery;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartLocalImage;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayViewFragment;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/*
 * Simple camera that displays only the camera overlay and buttons.
 */
public class PGCameraFragment extends OverlayViewFragment {

    /**
     * These values are read from the arguments in onCreate and passed on unchanged to
     * PGCommentFragment; each stays null if no arguments were set.
     */
    private String mUploadUrl;
    private String mConfigJsonStr;
    private String mClassificationId;

    /**
     * The bundle uses PGCommentFragment's keys, so both fragments read the same argument names.
     */
    public static PGCameraFragment newInstance(String mboId, String moduleConfigJson, String mUploadURL,
                    String classificationId) {
        Bundle b = new Bundle();
        b.putString(PGCommentFragment.KEY_MBOID, mboId);
        b.putString(PGCommentFragment.KEY_MODULE_CONFIGJSON, moduleConfigJson);
        b.putString(PGCommentFragment.KEY_UPLOAD_URL, mUploadURL);
        b.putString(PGCommentFragment.KEY_CLASSIFICATION_ID, classificationId);

        PGCameraFragment f = new PGCameraFragment();
        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // mMboId is inherited from the parent fragment, so the mboId is stored there rather
            // than in a field of this class.
            mMboId = b.getString(PGCommentFragment.KEY_MBOID);
            mUploadUrl = b.getString(PGCommentFragment.KEY_UPLOAD_URL);
            mConfigJsonStr = b.getString(PGCommentFragment.KEY_MODULE_CONFIGJSON);
            mClassificationId = b.getString(PGCommentFragment.KEY_CLASSIFICATION_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setActionBarTitleIfShown(R.string.Photo_Capture);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_camera_overlay_view, null);
        // Views are looked up only when inflation returns a view. The click listeners
        // mCaptureClick and mGalleryClick come from the parent class.
        if (v != null) {
            mCameraFlashView = v.findViewById(R.id.camera_shutter);
            mCameraViewLayout = (RelativeLayout) v.findViewById(R.id.smart_camera_preview);

            mBtnCapture = (ImageView) v.findViewById(R.id.smart_camera_button_capture);
            mBtnCapture.setOnClickListener(mCaptureClick);

            mBtnGallery = (ImageView) v.findViewById(R.id.smart_camera_button_gallery);
            mBtnGallery.setOnClickListener(mGalleryClick);
        }

        return v;
    }

    /*
     * Method for catching clicks on the Action Bar.
     * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.d();
        boolean superReturnValue = false;

        // The home button returns true so the event stops here. Any other item first goes to
        // handleNavButtonClick and then to the parent's handler, whose result is returned.
        if (android.R.id.home == item.getItemId()) {
            // the home button pops this fragment off the back stack.
            mSmartActivity.getSupportFragmentManager().popBackStackImmediate();
            superReturnValue = true;
        } else {
            handleNavButtonClick(item);
            superReturnValue = super.onOptionsItemSelected(item);
        }

        return superReturnValue;
    }

    @Override
    protected void processRetrievedBitmap(Bitmap bitmap, Uri imageUri) {
        DebugLog.d();
        String filePath;
        // A URI with a valid string form is used as the path directly. Otherwise the bitmap is
        // written to local storage and the saved JPEG's path is used instead.
        if (imageUri != null && AppUtility.isValidString(imageUri.toString())) {
            filePath = imageUri.toString();
        } else {
            // Save bitmap to local storage for Camera
            SmartLocalImage localImage = new SmartLocalImage(mSmartActivity, null, null);
            filePath = localImage.saveBitmapToImagesJPG(bitmap, true);
        }

        // Start the commentFragment, passing in the image path.
        PGCommentFragment pgCommentFrag = PGCommentFragment.newInstance(mMboId, mConfigJsonStr, mUploadUrl, filePath,
                        mClassificationId);
        // The comment fragment replaces the content of R.id.module_layout with a fade. On a
        // successful upload, PGCommentFragment pops two back-stack entries, itself and this camera
        // view.
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.module_layout, pgCommentFrag, FragmentTransaction
                        .TRANSIT_FRAGMENT_FADE, true);
    }

}
