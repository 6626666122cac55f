package com.lormeno.mobileapp.modules.dcm;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.views.DCMInputViewFragment;

/**
 * Flex module of dcmType "AugmentedReality": its camera screen lays an overlay image over the
 * photo, and the composed picture opens the module's input form.
 */
public class FlexModuleAR extends FlexModule {

    /** The camera screen shown now; it handles the flash and switch-camera buttons */
    public static FlexModule.OnMapNavButtonPressed sAugmentedRealityNavListener;

    public static FlexModuleAR newInstance(String viewName, String mboId) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        if (viewName != null) {
            args.putString("key_shown_fragment_type", viewName);
        }
        FlexModuleAR module = new FlexModuleAR();
        module.setArguments(args);
        return module;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if ((id == R.id.action_flash || id == R.id.action_reverse) && sAugmentedRealityNavListener != null) {
            sAugmentedRealityNavListener.handleNavButtonClick(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the overlay on the photo as the user placed it (scaled and turned about its centre,
     * its top-left corner at x, y) and opens the input form with the result.
     */
    public void onOverlayViewPhotoCapture(Bitmap photo, Bitmap overlay, float scale, float angle, float x, float y,
            int backStackCount) {
        Bitmap composite = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay != null) {
            Canvas canvas = new Canvas(composite);
            Matrix matrix = new Matrix();
            float cx = overlay.getWidth() / 2f;
            float cy = overlay.getHeight() / 2f;
            matrix.postScale(scale, scale, cx, cy);
            matrix.postRotate(angle, cx, cy);
            matrix.postTranslate(x, y);
            canvas.drawBitmap(overlay, matrix, null);
        }
        ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content,
                DCMInputViewFragment.newInstance(mSelectedMboId, composite, backStackCount),
                FragmentTransaction.TRANSIT_FRAGMENT_FADE, true);
    }
}
