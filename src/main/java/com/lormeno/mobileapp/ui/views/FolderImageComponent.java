package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** The icon, image or thumbnail of a classification (folder). */
public class FolderImageComponent extends ImageComponent
{
	public FolderImageComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}
}
