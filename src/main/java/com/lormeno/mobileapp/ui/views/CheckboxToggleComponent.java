package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.view.View;

/** An input check box: a tap toggles it, and its value is "true" or "false". */
public class CheckboxToggleComponent extends ToggleComponent
{
	public CheckboxToggleComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
		super.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	@Override
	public void setToggled(boolean toggled)
	{
		super.setToggled(toggled);
		mContentValue = String.valueOf(toggled);
	}

	@Override
	protected void updateComponentData(Object data)
	{
		if (data instanceof String)
			setToggled(Boolean.parseBoolean((String) data) || "1".equals(data));
		else
			super.updateComponentData(data);
	}

	@Override
	public String getData()
	{
		return String.valueOf(mToggled);
	}
}
