package com.lormeno.mobileapp.ui.views;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;

/**
 * A view component of a canvas (button, text, image, toggle, web view, ...). Implemented by View
 * subclasses, so getView returns the view itself.
 */
public interface ViewInterface
{
	View getView();

	void setLayoutParams(ViewGroup.LayoutParams params);

	void setOnClickListener(View.OnClickListener listener);

	// data and text

	/** Sets the component's content from its config or its data value. */
	void setData(Object data);

	String getData();

	String getDataType();

	void setText(String text);

	String getText();

	String getPlaceholderText();

	void setImageBitmap(Bitmap bitmap);

	void setIconResource(int resId);

	// state and theme

	void setToggled(boolean toggled);

	boolean isToggled();

	/** Applies a theme, given as a ConfigJsonThemeData. */
	void setTheme(Object theme);

	double getThemePositionY();

	int getPositionX();

	int getPositionY();

	int getComponentWidth();

	int getComponentHeight();

	void setComponentWidth(int width);

	void setComponentHeight(int height);

	// actions

	void setActionTriggers(ConfigRESTActionTriggers actionTriggers);

	ConfigRESTActionTriggers getActionTriggers();

	void setMetaData(String key, String value);

	String getMetaData(String key);

	void setWebViewListener(WebViewListener listener);
}
