package com.lormeno.mobileapp.ui.canvas;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;

/**
 * Builds canvases. With withBackground false the background drawable is not applied (the caller
 * draws its own behind the canvas).
 */
public abstract class CanvasViewFactory
{
	/** The canvas of a page component's views. */
	public static CanvasViewInterface getView(SmartModuleActivity activity, ConfigRESTComponent component, int width, int height,
			Drawable background, boolean withBackground)
	{
		return getView(activity, null, component.componentViews, width, height, background, withBackground);
	}

	public static CanvasViewInterface getView(Context context, String mboId, ConfigJsonGeneralViewData viewData, int width, int height,
			Drawable background, boolean withBackground)
	{
		return new CanvasView(context, mboId, viewData, width, height, withBackground ? background : null);
	}

	public static CanvasViewInterface getView(Context context, String mboId, ConfigJsonThemeData theme, ConfigJsonChildData[] children,
			int width, int height, Drawable background, boolean withBackground)
	{
		CanvasView view = new CanvasView(context, mboId, null, width, height, withBackground ? background : null);
		view.addChildViews(children);
		return view;
	}

	/** An empty canvas of width x height at (x, y) of its parent, to hold a component. */
	public static CanvasViewInterface getView(Context context, int x, int y, int width, int height)
	{
		CanvasView view = new CanvasView(context, null, null, width, height, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
		lp.leftMargin = x;
		lp.topMargin = y;
		view.setLayoutParams(lp);
		return view;
	}

	/** The view shown by a component that has no data. */
	public static CanvasViewInterface getEmptyView(Context context, ConfigJsonGeneralViewData emptyComponent, int width, int height,
			Drawable background, boolean withBackground)
	{
		return getView(context, null, emptyComponent, width, height, background, withBackground);
	}
}
