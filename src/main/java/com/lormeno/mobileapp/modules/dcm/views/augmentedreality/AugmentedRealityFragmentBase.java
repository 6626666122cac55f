package com.lormeno.mobileapp.modules.dcm.views.augmentedreality;

import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.SmartActionBar;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.FlexModuleAR;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.augmentedreality.OverlayImages;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.rotate.ZoomableRotateView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the camera screens of augmented-reality flex modules: the overlay images the user swipes
 * through over the camera picture, the flex module that takes the captured photo, and the action
 * bar's flash and camera buttons (handed to {@link #handleNavButtonClick}).
 */
public abstract class AugmentedRealityFragmentBase extends FragmentBase implements FlexModule.OnMapNavButtonPressed {

    protected Resources mRes;
    protected String mMboId;
    protected FlexModuleAR mFlexModule;
    /** The overlay image shown now */
    protected Bitmap mCurrentImage;
    /** Back stack depth to return to once the photo is saved (argument key_backstack_count) */
    protected int mBackStackCount;
    protected ZoomableRotateView mOverlayRotateZoomableView;
    protected List<ContentValues> mOverlayImages;
    private int mOverlayIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mRes = activity.getResources();
        Fragment module = mSmartActivity != null
                ? mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout) : null;
        if (module instanceof FlexModuleAR) {
            mFlexModule = (FlexModuleAR) module;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            mMboId = args.getString("mboid");
            mBackStackCount = args.getInt("key_backstack_count");
        }
        mOverlayImages = new ArrayList<ContentValues>();
        for (ContentValues image : new OverlayImages().getImageList()) {
            if (image.getAsString(OverlayImages.KEY_IMAGE_URL) != null) {
                mOverlayImages.add(image);
            }
        }
        mOverlayIndex = 0;
        mCurrentImage = decodeOverlay(mOverlayIndex);
    }

    private Bitmap decodeOverlay(int index) {
        if (mOverlayImages == null || index < 0 || index >= mOverlayImages.size()) {
            return null;
        }
        return BitmapFactory.decodeFile(mOverlayImages.get(index).getAsString(OverlayImages.KEY_IMAGE_URL));
    }

    /** Shows the action bar with the screen's title. */
    protected void setupActionBar(String title) {
        SmartActionBar actionBar = new SmartActionBar(mSmartActivity);
        actionBar.setupActionBar();
        actionBar.requestShow();
        if (mSmartActivity.getActionBar() != null) {
            mSmartActivity.getActionBar().setTitle(title);
        }
    }

    /** @return the overlay image shown first (null when there is none) */
    protected Bitmap getOverlayBitmap() {
        return mCurrentImage;
    }

    /** @return the height of a square as wide as the screen */
    protected int getSquareViewHeight() {
        DisplayMetrics metrics = mRes.getDisplayMetrics();
        return metrics.widthPixels;
    }

    /** A horizontal swipe on the view shows the next (to the left) or previous overlay image. */
    protected void setOnSwipeTouchListener(ImageView swipeView, final ZoomableRotateView overlayView) {
        final GestureDetector detector = new GestureDetector(mSmartActivity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || mOverlayImages.isEmpty() || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                int count = mOverlayImages.size();
                mOverlayIndex = (mOverlayIndex + (velocityX < 0 ? 1 : count - 1)) % count;
                mCurrentImage = decodeOverlay(mOverlayIndex);
                if (mCurrentImage != null) {
                    overlayView.setBitmap(mCurrentImage);
                }
                return true;
            }
        });
        swipeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
