package com.lormeno.mobileapp.ui.canvas;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonSharableFieldData;
import com.lormeno.mobileapp.ui.views.ViewInterface;

import java.util.Map;

/**
 * The canvas of detail, input and list-item views: each child shows the row value of its field
 * (the child's col_name, else its rest mapping) and gives it back as content values.
 */
public class CanvasView extends BaseAbstractView implements CanvasViewInterface
{
	private ContentValues mContentValues = new ContentValues();
	private ContentValues mJumioValues;

	public CanvasView(Context context, String mboId, ConfigJsonGeneralViewData viewData, int width, int height, Drawable background)
	{
		super(context, mboId, viewData, width, height, background);
	}

	/** The row field a child shows, or null for a child without one (label, button). */
	static String fieldOf(ConfigJsonBaseData base)
	{
		if (!TextUtils.isEmpty(base.mColName))
			return base.mColName;
		return TextUtils.isEmpty(base.mRestMapping) ? null : base.mRestMapping;
	}

	@Override
	public void setDefaultValues(String classificationId)
	{
	}

	@Override
	public void setData(ConfigJsonChildData contentInfo)
	{
		addChildViews(new ConfigJsonChildData[] { contentInfo });
	}

	@Override
	public void setContentValues(ContentValues values, boolean setTag)
	{
		mContentValues = values == null ? new ContentValues() : new ContentValues(values);
		for (Map.Entry<View, ConfigJsonChildData> e : mChildConfigs.entrySet()) {
			String field = fieldOf(e.getValue().base);
			if (field != null && mContentValues.containsKey(field))
				((ViewInterface) e.getKey()).setData(mContentValues.getAsString(field));
		}
		if (setTag && values != null && values.containsKey("guid"))
			setTag(values.getAsString("guid"));
	}

	/** The row values, with each field child's current value. */
	@Override
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues(mContentValues);
		for (Map.Entry<View, ConfigJsonChildData> e : mChildConfigs.entrySet()) {
			String field = fieldOf(e.getValue().base);
			if (field != null)
				values.put(field, ((ViewInterface) e.getKey()).getData());
		}
		return values;
	}

	@Override
	public String getContentValueByColumn(String column)
	{
		return getContentValues().getAsString(column);
	}

	@Override
	public boolean containsShareableFields(ConfigJsonSharableFieldData sharedField)
	{
		return sharedField != null;
	}

	/** False when a required field child has no value. */
	@Override
	public boolean requiredFieldsReady()
	{
		for (Map.Entry<View, ConfigJsonChildData> e : mChildConfigs.entrySet()) {
			ConfigJsonBaseData base = e.getValue().base;
			if (base.mIsRequired && fieldOf(base) != null && TextUtils.isEmpty(((ViewInterface) e.getKey()).getData()))
				return false;
		}
		return true;
	}

	@Override
	public RelativeLayout getChildContainer()
	{
		return this;
	}

	/** Buttons and links get the listener; fields and labels do not. */
	@Override
	public void setButtonListeners(View.OnClickListener clickHandler)
	{
		for (Map.Entry<View, ConfigJsonChildData> e : mChildConfigs.entrySet()) {
			String type = e.getValue().base.mDataType;
			if (type != null && (type.startsWith("btn_") || type.startsWith("Button") || type.startsWith("url_")))
				e.getKey().setOnClickListener(clickHandler);
		}
	}

	@Override
	public void clearContentValues()
	{
		mContentValues = new ContentValues();
		for (View v : mChildConfigs.keySet())
			if (fieldOf(mChildConfigs.get(v).base) != null)
				((ViewInterface) v).setData(null);
	}

	/** Puts each field back to the value last set, a field with none to empty. */
	@Override
	public void resetContentValues()
	{
		for (Map.Entry<View, ConfigJsonChildData> e : mChildConfigs.entrySet()) {
			String field = fieldOf(e.getValue().base);
			if (field != null)
				((ViewInterface) e.getKey()).setData(mContentValues.getAsString(field));
		}
	}

	@Override
	public void setJumioValues(ContentValues values)
	{
		mJumioValues = values;
		ContentValues merged = new ContentValues(mContentValues);
		if (values != null)
			merged.putAll(values);
		setContentValues(merged, false);
	}

	@Override
	public ContentValues getJumioContentValues()
	{
		return mJumioValues != null ? mJumioValues : getContentValues();
	}
}
