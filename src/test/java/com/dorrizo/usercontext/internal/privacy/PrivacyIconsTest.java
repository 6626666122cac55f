package com.dorrizo.usercontext.internal.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextCoreConnectorFactory;
import com.zalsavo.faar.service.LoopbackServer;
import com.zalsavo.faar.service.ServerWiring;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy dialog, opened through the SDK's own way in for a registered app, shows the images
 * read from its files: the checkbox's checked, pressed and unchecked states differ, and the
 * plugins' icons and the two logo links show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyIconsTest {

    @Test
    public void dialogShowsItsImages() throws Exception {
        LoopbackServer server = new LoopbackServer();
        new ServerWiring(server).registerApplication();
        server.stop();
        Activity activity = Robolectric.setupActivity(Activity.class);
        ContextCoreConnectorFactory.get(activity).showUpdatePermissionsUI(activity, new Callback<Void>() {
            public void success(Void data) {
            }

            public void failure(int errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        ShadowLooper.idleMainLooper();
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> boxes = new ArrayList<View>();
        List<Integer> images = new ArrayList<Integer>();
        collect(decor, boxes, images);

        Drawable box = ((CheckBoxBase) boxes.get(0)).getButtonDrawable();
        int checked = centre(box, android.R.attr.state_checked);
        int pressed = centre(box, android.R.attr.state_pressed);
        int unchecked = centre(box);
        assertNotEquals(checked, pressed);
        assertNotEquals(checked, unchecked);
        assertNotEquals(pressed, unchecked);
        // the place detection and interests icons
        assertTrue(images.contains(0xFF00897B) && images.contains(0xFFD81B60));
        ViewGroup links = (ViewGroup) decor.findViewById(12346);
        assertEquals(0xFF1565C0, ((BitmapDrawable) ((ImageView) links.getChildAt(0)).getDrawable()).getBitmap().getPixel(2, 2));
        assertEquals(0xFF6A1B9A, ((BitmapDrawable) ((ImageView) links.getChildAt(1)).getDrawable()).getBitmap().getPixel(2, 2));
    }

    private static int centre(Drawable box, int... state) {
        box.setState(state);
        return centre(((BitmapDrawable) box.getCurrent()).getBitmap());
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void collect(View view, List<View> boxes, List<Integer> images) {
        if (view instanceof CheckBoxBase) {
            boxes.add(view);
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            images.add(centre(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), boxes, images);
            }
        }
    }
}
