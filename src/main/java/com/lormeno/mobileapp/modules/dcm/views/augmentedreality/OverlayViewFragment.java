/*
 * Shows a live camera preview under an overlay image that can be moved, zoomed and rotated, and
 * turns a captured photo or a gallery pick into a bitmap. That bitmap goes to the module together
 * with the overlay's scale, angle and position. onResume opens the camera for the current id and
 * installs a fresh preview, and onPause releases it, so the camera field is set only between those
 * two calls. A capture tap may set a flash mode, plays a short shutter fade, and after a delay
 * takes a picture; the picture callback shrinks, rotates and scales the JPEG to the preview
 * layout's size. The options menu toggles the flash flag and switches between the back and front
 * cameras.
 */
package com.lormeno.mobileapp.modules.dcm.views.augmentedreality;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.List;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.dcm.FlexModuleAR;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.camera.CameraPreview;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.camera.CameraUtils;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.rotate.ZoomableRotateView;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageUtils;

public class OverlayViewFragment extends AugmentedRealityFragmentBase
{
    public static final String KEY_SMARTCAMERA_FILEPATH = "key_smartcamera_filepath";

    private Camera mCamera;
    private CameraPreview mCameraPreview;
    protected View mCameraFlashView;
    protected RelativeLayout mCameraViewLayout;
    protected ImageView mBtnCapture;
    protected ImageView mBtnGallery;
    /**
     * Holds a Camera.CameraInfo facing constant, used both as the facing to compare against and as
     * the camera id to open; it starts at 0, the back camera, and the reverse menu item toggles
     * it.
     */
    private int mCurrentCameraId = 0;
    /**
     * Only records the choice; the flash mode is applied to the camera parameters at the next
     * capture tap, not when the menu item is toggled.
     */
    private boolean mFlashEnabled;
    // Set by a capture tap until the next resume: the camera takes no second picture while one is taken.
    private boolean mCapturing;

    protected View.OnClickListener mCaptureClick = new View.OnClickListener()
    {
        // The 50 ms shutter fade ends well before the picture is taken 500 ms after the tap.
        public static final int PHOTO_CAPTURE_DELAY = 500;
        public static final int ANIM_MILLIS = 50;

        @Override
        public void onClick(View view)
        {
            DebugLog.d("Capture Clicked: mCamera=" + mCamera);
            // Once set, this flag ignores every further tap until onResume clears it, so each
            // resume allows one capture.
            if(mCapturing)
                return;
            mCapturing = true;

            // The flash mode is set before the delayed takePicture so the picture uses it; torch
            // is preferred when the camera lists it, otherwise FLASH_MODE_ON is used.
            if(mFlashEnabled && CameraUtils.isFlashSupported(mSmartActivity, mCurrentCameraId))
            {
                // turn on flashlight
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();
                if(flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                else
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                mCamera.setParameters(parameters);
            }

            // simulate camera shutter animation
            mCameraFlashView.setVisibility(View.VISIBLE);
            // Fades the shutter view from opaque to transparent over ANIM_MILLIS, then hides it
            // with GONE in onAnimationEnd so it no longer covers the preview.
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(ANIM_MILLIS);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation){}

                @Override
                public void onAnimationRepeat(Animation animation){}

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mCameraFlashView.setVisibility(View.GONE);
                }
            });
            mCameraFlashView.startAnimation(animation);

            // take the picture after a short delay
            Handler handler = new Handler();
            // The Handler is created in the click callback, so the runnable runs on that same
            // thread after PHOTO_CAPTURE_DELAY.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The camera is null while the fragment is paused (onPause releases it).
                    if(mCamera != null)
                        mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                }
            }, PHOTO_CAPTURE_DELAY);
        }
    };

    /**
     * Puts the mbo id and back-stack count into the arguments Bundle, which Android keeps when it
     * recreates the fragment.
     */
    public static OverlayViewFragment newInstance(final String mboId, final int backStackCount)
    {
        DebugLog.d("newInstance");
        Bundle args = new Bundle();
        args.putString("mboid", mboId);
        args.putInt("key_backstack_count", backStackCount);

        OverlayViewFragment frag = new OverlayViewFragment();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater)
    {
        // Clears the menu before inflating so items from elsewhere do not pile up, then stores
        // this fragment in FlexModuleAR's static listener field.
        menu.clear();
        inflater.inflate(R.menu.overlay_menu, menu);

        FlexModuleAR.sAugmentedRealityNavListener = this;

        if(mFlashEnabled)
        {
            MenuItem mi = menu.findItem(R.id.action_flash);
            if(mi != null)
                mi.setIcon(mRes.getDrawable(R.drawable.ar_button_flash_on));
        }

        // invalidateOptionsMenu after a camera switch rebuilds this menu, so the flash item is
        // checked again against the newly chosen camera id.
        if(!CameraUtils.isFlashSupported(mSmartActivity, mCurrentCameraId))
            menu.removeItem(R.id.action_flash);

        if(!CameraUtils.isFrontCameraSupported(mSmartActivity))
            menu.removeItem(R.id.action_reverse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DebugLog.d();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        DebugLog.d();
        // Inflated with a null parent, so the view is not attached to a container here.
        View v = inflater.inflate(R.layout.layout_ar_overlay_view, null);
        if(v != null)
        {
            new DCMHeaderFooter(mSmartActivity, null, null, null);
            setupActionBar(mSmartActivity.getString(R.string.Overlay));

            // camera preview view
            mCameraFlashView = v.findViewById(R.id.camera_shutter);
            mCameraViewLayout = (RelativeLayout)v.findViewById(R.id.ar_camera_preview);

            // capture button
            mBtnCapture = (ImageView)v.findViewById(R.id.ar_overlay_button_capture);
            mBtnCapture.setOnClickListener(mCaptureClick);

            // gallery button
            mBtnGallery = (ImageView)v.findViewById(R.id.ar_overlay_button_gallery);
            mBtnGallery.setOnClickListener(mGalleryClick);

            // overlay view
            Bitmap bmp = getOverlayBitmap();
            mOverlayRotateZoomableView = (ZoomableRotateView)v.findViewById(R.id.ar_overlay_view);
            mOverlayRotateZoomableView.setCenterImage(true);
            if(bmp != null)
                mOverlayRotateZoomableView.setBitmap(bmp);

            // reset layout to match square
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getSquareViewHeight());
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mOverlayRotateZoomableView.setLayoutParams(params);

            // set swipe behavior
            ImageView swipeView = (ImageView) v.findViewById(R.id.ar_overlay_swipe_view);
            // Swiping is enabled only when overlay images exist; otherwise the swipe view shows a
            // "none" drawable.
            if (mOverlayImages != null && mOverlayImages.size() > 0)
                setOnSwipeTouchListener(swipeView, mOverlayRotateZoomableView);
            else
                swipeView.setImageDrawable(mSmartActivity.getResources().getDrawable(R.drawable.ar_swipe_none));
        }

        return v;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Clears the flag set by the previous capture so the capture button works again after
        // returning to this fragment.
        mCapturing = false;

        boolean cam = CameraUtils.isCameraSupported(mSmartActivity);
        // Without a camera, mCamera stays null and no preview is added.
        if(cam)
        {
            // Create an instance of Camera
            mCamera = CameraUtils.getCameraInstance(mCurrentCameraId);
            DebugLog.d("camId=" + mCurrentCameraId, "mCamera=" + mCamera);

            // A new preview is built on each resume because onPause released the previous camera;
            // removeAllViews drops the old preview first.
            mCameraPreview = new CameraPreview(mSmartActivity, mCamera);
            if(mCameraViewLayout != null)
            {
                // preview the camera in the background
                mCameraViewLayout.removeAllViews();
                mCameraViewLayout.addView(mCameraPreview);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(mCamera != null)
        {
            // Releasing lets other code open the camera; setting the field to null marks it closed
            // for the delayed capture runnable.
            mCamera.release();
            mCamera = null;
        }
        DebugLog.d();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        DebugLog.d();
    }

    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback()
    {
        @Override
        public void onPictureTaken(byte[] data, Camera camera)
        {
            // shrink image
            byte[] imageBytes = ImageUtils.shrinkImageSize(data);
            Bitmap image = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

            // rotate image depending on camera id ( default = back )
            boolean flip = false;
            // The back camera's image is rotated 90 degrees. The front camera's is rotated 270
            // degrees and mirrored so it matches the preview. For example, a 1600x1200 back-camera
            // frame becomes 1200x1600.
            int angle = 90;
            if (mCurrentCameraId != Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                flip = true;
                angle = 270;
            }
            image = ImageUtils.rotateImage(image, angle, flip);

            // scale image size to match the preview size
            image = ImageUtils.scaleImage(image, mCameraViewLayout.getWidth(), mCameraViewLayout.getHeight(), image.getWidth(), image.getHeight());
            DebugLog.d("mMboId=" + mMboId);
            processRetrievedBitmap(image, null);
        }
    };

    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback()
    {
        @Override
        public void onShutter(){}
    };

    /**
     * The camera and gallery paths both end here; imageUri is null for camera shots and unused in
     * this method.
     */
    protected void processRetrievedBitmap(Bitmap bitmap, Uri imageUri)
    {
        launchEditView(bitmap);
    }

    private void launchEditView(Bitmap image)
    {
        // Reads the overlay transform at the moment the result arrives, so the module receives the
        // same composition the user saw.
        float scale = mOverlayRotateZoomableView.getScale();
        float angle = mOverlayRotateZoomableView.getAngle();
        float posX = mOverlayRotateZoomableView.getPositionX();
        float posY = mOverlayRotateZoomableView.getPositionY();

        mFlexModule.onOverlayViewPhotoCapture(image, mCurrentImage, scale, angle, posX, posY, mBackStackCount);
    }

    protected View.OnClickListener mGalleryClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*"); // only allow image types from the gallery
            String title = mSmartActivity.getString(R.string.Select_image_dialog_title);
            // Request code 2 is not checked in onActivityResult, which treats every RESULT_OK
            // result reaching this fragment as an image pick.
            startActivityForResult(Intent.createChooser(intent, title), 2);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        DebugLog.d();
        if (resultCode == Activity.RESULT_OK)
        {
            // The picked image is scaled against the preview layout; a null result shows an
            // invalid-image toast instead of continuing.
            Bitmap bmp = ImageUtils.getScaledBitmapFromImagePickIntent(mSmartActivity, mCameraViewLayout, data);
            if(bmp == null)
                Toast.makeText(mSmartActivity, R.string.invalid_image, Toast.LENGTH_SHORT).show();
            else
                processRetrievedBitmap(bmp, data.getData());
        }
        // super is called after both the OK and non-OK branches.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleNavButtonClick(MenuItem item)
    {
        DebugLog.d();
        switch (item.getItemId())
        {
            case R.id.action_flash:
                // Only the icon and the flag change here; the camera parameters are left alone
                // until the next capture.
                if (mFlashEnabled)
                {
                    item.setIcon(mRes.getDrawable(R.drawable.ar_button_flash_off));
                    mFlashEnabled = false;
                } else
                {
                    item.setIcon(mRes.getDrawable(R.drawable.ar_button_flash_on));
                    mFlashEnabled = true;
                }
                break;
            case R.id.action_reverse:
                if (mCurrentCameraId == Camera.CameraInfo.CAMERA_FACING_BACK)
                    mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                else
                    mCurrentCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

                // changeCameraId returns the camera that is now open, which keeps mCamera in step
                // for later capture and release. The preview is detached and re-added around the
                // switch, and invalidateOptionsMenu re-runs onCreateOptionsMenu.
                mCameraViewLayout.removeAllViews();
                mCamera = mCameraPreview.changeCameraId(mCurrentCameraId);
                mCameraViewLayout.addView(mCameraPreview);
                mSmartActivity.invalidateOptionsMenu();
                break;
        }
    }
}
