package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** A picker button that shows the picked image. */
public class ImagePickerButtonComponent extends PickerButtonComponent
{
	public ImagePickerButtonComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	@Override
	protected void updateComponentData(Object data)
	{
		if (data instanceof String) {
			mImageBackgroundUrl = (String) data;
			setupImage(mImageBackgroundUrl);
		}
		super.updateComponentData(data);
	}
}
