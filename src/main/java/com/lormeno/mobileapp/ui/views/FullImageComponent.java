package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** An image that fills its frame (stretched). */
public class FullImageComponent extends ImageComponent
{
	public FullImageComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	@Override
	protected void setStretchImage(boolean stretch)
	{
		ComponentUtilities.stretchImage(mImageView, true);
	}
}
