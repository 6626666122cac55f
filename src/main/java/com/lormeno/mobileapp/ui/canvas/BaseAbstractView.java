package com.lormeno.mobileapp.ui.canvas;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * A canvas: a RelativeLayout of width x height whose children are view components built from the
 * view config's children, each placed by its theme (position and size as fractions of the canvas).
 */
public class BaseAbstractView extends RelativeLayout
{
	protected Context mContext;
	protected int mWidth;
	protected int mHeight;
	protected String mMboId;
	/** Config of each child view component. */
	protected final Map<View, ConfigJsonChildData> mChildConfigs = new HashMap<View, ConfigJsonChildData>();

	public BaseAbstractView(Context context, String mboId, ConfigJsonGeneralViewData viewData, int width, int height, Drawable background)
	{
		super(context);
		mContext = context;
		mMboId = mboId;
		mWidth = width;
		mHeight = height;
		setLayoutParams(new RelativeLayout.LayoutParams(width, height));
		if (background != null)
			setBackground(background);
		if (viewData != null)
			addChildViews(viewData.mChildDataArr);
	}

	/** Adds a view component for each child the view factory knows. */
	protected void addChildViews(ConfigJsonChildData[] childData)
	{
		if (childData == null)
			return;
		for (ConfigJsonChildData child : childData) {
			if (child == null || child.base == null)
				continue;
			int w = 0, h = 0, x = 0, y = 0;
			if (child.theme != null) {
				w = (int) (child.theme.width * mWidth);
				h = (int) (child.theme.height * mHeight);
				x = (int) (child.theme.positionX * mWidth);
				y = (int) (child.theme.positionY * mHeight);
			}
			ViewInterface view = ViewFactory.getView(mContext, child.base.mDataType, mMboId, w, h);
			if (view == null)
				continue;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w > 0 ? w : LayoutParams.WRAP_CONTENT,
					h > 0 ? h : LayoutParams.WRAP_CONTENT);
			lp.leftMargin = x;
			lp.topMargin = y;
			view.setLayoutParams(lp);
			if (child.theme != null)
				view.setTheme(child.theme);
			view.setData(child.base);
			if (child.mAppBlockTarget != null)
				view.setMetaData("targetId", child.mAppBlockTarget.id);
			view.getView().setTag(child.base.mColName != null && child.base.mColName.length() > 0 ? child.base.mColName : child.base.mId);
			addView(view.getView());
			mChildConfigs.put(view.getView(), child);
		}
	}

	public View getView()
	{
		return this;
	}

	public View getCanvas()
	{
		return this;
	}

	public void setWebViewListener(WebViewListener listener)
	{
		for (View v : mChildConfigs.keySet())
			((ViewInterface) v).setWebViewListener(listener);
	}

	public RESTHttpResponseFromJsonObject getListItemMapper()
	{
		return null;
	}

	public void setJumioValues(ContentValues values)
	{
	}

	public ContentValues getJumioContentValues()
	{
		return null;
	}
}
