/*
 * Shows an image inside a ViewComponent, chosen by whatever object is passed to setData. A null
 * argument resets the image to an empty URL without reaching the base class, and any other value
 * goes to the base setData. In updateComponentData a String becomes the background URL and is
 * loaded, while config data only changes stretching. clear drops the drawable and then runs the
 * base clear.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class ImageComponent extends ViewComponent
{

    public ImageComponent(Context context, String dataType)
    {
        super(context, dataType);
    }

    public ImageComponent(Context context, String dataType, String mboid, int width, int height)
    {
        super(context, dataType, mboid, width, height);
    }


    public ImageComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ImageComponent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initializeComponent()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "initializeComponent()", "---");
    }

    @Override
    public void setData(final Object data)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "setData()", data, "---");

        // Null is handled here, so the image is reset with an empty URL instead of null being
        // passed to the base class.
        if (data == null)
        {
            setupImage("");
        }
        else
        {
            super.setData(data);
        }
    }

    @Override
    protected void updateComponentData(final Object data)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "updateComponentData()", data, "---");

        if (data instanceof String)
        {
            mImageBackgroundUrl = (String) data; // a plain string is the image url
            // The URL is stored in the shared background-URL field before loading, so other code
            // that reads that field sees the current image.
            setupImage(mImageBackgroundUrl);
        }
        else if (data instanceof ConfigJsonBaseData)
        {
            ConfigJsonBaseData base = (ConfigJsonBaseData) data; // mapped images are not stretched

            // Only a non-empty mapping turns stretching off; with no mapping the stretch setting
            // is left unchanged.
            if (!TextUtils.isEmpty(base.mMapping))
                ComponentUtilities.stretchImage(mImageView, false);
        }
        else if (data == null)
        {
            setupImage("");
        }
    }

    @Override
    public void clear()
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "clear()", "---");

        // The drawable is dropped first. A view that was never created is skipped.
        if (mImageView != null)
            mImageView.setImageDrawable(null);

        super.clear();
    }

}
