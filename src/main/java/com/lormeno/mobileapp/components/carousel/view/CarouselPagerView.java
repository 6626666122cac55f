package com.lormeno.mobileapp.components.carousel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;

/**
 * The pager of a carousel (the module's carousel view config): one page per item, paged by
 * swiping. It gets a view id of its own, as a ViewPager needs one to keep its state.
 */
public class CarouselPagerView extends ViewPager
{
	protected final ConfigJsonGeneralViewData mViewConfig;

	public CarouselPagerView(Context context, ConfigJsonGeneralViewData viewConfig)
	{
		super(context);
		mViewConfig = viewConfig;
		setId(View.generateViewId());
	}
}
