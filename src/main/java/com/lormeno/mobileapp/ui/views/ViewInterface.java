package com.lormeno.mobileapp.ui.views;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;

/**
<<<<<<< HEAD
 * A view component placed on a canvas from the config: its data type, data, theme, position and
 * action triggers. Implemented by View subclasses.
=======
 * A view component of a canvas (button, text, image, toggle, web view, ...). Implemented by View
 * subclasses, so getView returns the view itself.
>>>>>>> main
 */
public interface ViewInterface
{
	View getView();

	void setLayoutParams(ViewGroup.LayoutParams params);

	void setOnClickListener(View.OnClickListener listener);

<<<<<<< HEAD
	void setVisibility(int visibility);

	void setBackgroundColor(int color);

	int getId();

	void setId(int id);

=======
	// data and text

	/** Sets the component's content from its config or its data value. */
>>>>>>> main
	void setData(Object data);

	String getData();

	String getDataType();

	void setText(String text);

	String getText();

	String getPlaceholderText();

<<<<<<< HEAD
=======
	void setImageBitmap(Bitmap bitmap);

	void setIconResource(int resId);

	// state and theme

>>>>>>> main
	void setToggled(boolean toggled);

	boolean isToggled();

<<<<<<< HEAD
	void setTheme(Object theme);

	void setIconResource(int resId);

	void setImageBitmap(Bitmap bitmap);

=======
	/** Applies a theme, given as a ConfigJsonThemeData. */
	void setTheme(Object theme);

>>>>>>> main
	double getThemePositionY();

	int getPositionX();

	int getPositionY();

	int getComponentWidth();

	int getComponentHeight();

	void setComponentWidth(int width);

	void setComponentHeight(int height);

<<<<<<< HEAD
=======
	// actions

>>>>>>> main
	void setActionTriggers(ConfigRESTActionTriggers actionTriggers);

	ConfigRESTActionTriggers getActionTriggers();

	void setMetaData(String key, String value);

	String getMetaData(String key);

	void setWebViewListener(WebViewListener listener);
}
