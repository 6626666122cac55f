package com.lormeno.mobileapp.components.framework;

import android.os.Bundle;

import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;

/** A page component that shows one REST object (its mapped fields) on its canvas. */
public class DetailComponent extends BaseComponent
{
	public static Component newInstance()
	{
		Component component = new DetailComponent();
		component.setArguments(new Bundle());
		return component;
	}

	@Override
	protected void bindData(ComponentData componentData)
	{
		mComponentData = componentData;
		if (componentData.dataObject instanceof RESTHttpResponseFromJsonObject) {
			mItemMapper = (RESTHttpResponseFromJsonObject) componentData.dataObject;
			if (mCanvasView != null)
				mCanvasView.setContentValues(mItemMapper.getFieldsContentValues(), true);
		}
	}

	@Override
	public void clear()
	{
		if (mCanvasView != null)
			mCanvasView.clearContentValues();
	}

	@Override
	public void reset()
	{
		if (mCanvasView != null)
			mCanvasView.resetContentValues();
	}
}
