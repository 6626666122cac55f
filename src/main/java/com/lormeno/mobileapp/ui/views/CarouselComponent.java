package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** The frame a carousel block (CarouselModule) is shown in; its data is the carousel module id. */
public class CarouselComponent extends ViewComponent
{
	public CarouselComponent(Context context, String dataType)
	{
		super(context, dataType);
	}

	@Override
	protected void initializeComponent()
	{
		if (getId() == NO_ID)
			setId(generateViewId());
	}
}
