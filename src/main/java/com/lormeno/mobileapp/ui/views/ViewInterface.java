package com.lormeno.mobileapp.ui.views;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;

/**
 * A view component placed on a canvas from the config: its data type, data, theme, position and
 * action triggers. Implemented by View subclasses.
 */
public interface ViewInterface
{
	View getView();

	void setLayoutParams(ViewGroup.LayoutParams params);

	void setOnClickListener(View.OnClickListener listener);

	void setVisibility(int visibility);

	void setBackgroundColor(int color);

	int getId();

	void setId(int id);

	void setData(Object data);

	String getData();

	String getDataType();

	void setText(String text);

	String getText();

	String getPlaceholderText();

	void setToggled(boolean toggled);

	boolean isToggled();

	void setTheme(Object theme);

	void setIconResource(int resId);

	void setImageBitmap(Bitmap bitmap);

	double getThemePositionY();

	int getPositionX();

	int getPositionY();

	int getComponentWidth();

	int getComponentHeight();

	void setComponentWidth(int width);

	void setComponentHeight(int height);

	void setActionTriggers(ConfigRESTActionTriggers actionTriggers);

	ConfigRESTActionTriggers getActionTriggers();

	void setMetaData(String key, String value);

	String getMetaData(String key);

	void setWebViewListener(WebViewListener listener);
}
