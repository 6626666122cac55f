/*
 * Chooses one of three image sources once, at construction, from the default display's width in
 * pixels, and sends every getImage call to it.
 */
package com.dorrizo.usercontext.privateapi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.WindowManager;

public class DeviceIndependentImageSource implements ImageSource {
  
    private ImageSource imageSource;

    public DeviceIndependentImageSource(Context context, ImageSource retinaImageSource, ImageSource highDefImageSource, ImageSource lowDefImageSource) {
        WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = mgr.getDefaultDisplay().getWidth();
        // A width of 720 or more picks the first source, 480 to 719 the second and below 480 the
        // third; for example, a display 540 wide uses highDefImageSource. Because the width is
        // read only here, a later change in width keeps the same source.
        if (width >= 720) {
            imageSource = retinaImageSource;
        } else if (width < 720 && width >= 480) {
            imageSource = highDefImageSource;
        } else {
            imageSource = lowDefImageSource;
        }
    }

    @Override
    public Bitmap getImage() {
        return imageSource.getImage();
    }
}
