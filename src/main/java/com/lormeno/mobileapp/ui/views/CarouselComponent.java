package com.lormeno.mobileapp.ui.views;

import android.content.Context;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.carousel.CarouselModule;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

/**
 * The frame a carousel block (CarouselModule) is shown in; its data's id is the id of the carousel's
 * module in the app config, its theme's width and height the block's size. Once the frame is in
 * the window, it holds that module.
 */
public class CarouselComponent extends ViewComponent
{
	private String mModuleId;
	private double mWidth;
	private double mHeight;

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

	@Override
	public void setTheme(Object theme)
	{
		if (theme instanceof ConfigJsonThemeData) {
			mWidth = ((ConfigJsonThemeData) theme).width;
			mHeight = ((ConfigJsonThemeData) theme).height;
		}
		super.setTheme(theme);
	}

	@Override
	protected void updateComponentData(Object data)
	{
		if (data instanceof ConfigJsonBaseData)
			mModuleId = ((ConfigJsonBaseData) data).mId;
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		ConfigJsonModuleData module = AppConfigDataPrefs.getInstance(mContext).getModuleConfigDataFromPrefsById(mModuleId);
		if (module != null && mContext instanceof SmartModuleActivity) {
			initializeComponent();
			// a page numbers its component containers 1, 2, 3..., as generated ids run: take one that finds this frame
			while (((SmartModuleActivity) mContext).findViewById(getId()) != this)
				setId(generateViewId());
			ModuleUtilities.replaceFragment((SmartModuleActivity) mContext, getId(),
					CarouselModule.newInstance(mModuleId, module.mboId, module.configUrl, mWidth, mHeight), false);
		}
	}
}
