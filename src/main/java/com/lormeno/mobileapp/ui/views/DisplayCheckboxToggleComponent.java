package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** A read-only check box that shows a stored true/false value. */
public class DisplayCheckboxToggleComponent extends ToggleComponent
{
	public DisplayCheckboxToggleComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	@Override
	protected void updateComponentData(Object data)
	{
		if (data instanceof String)
			setToggled(Boolean.parseBoolean((String) data) || "1".equals(data));
		else
			super.updateComponentData(data);
	}
}
