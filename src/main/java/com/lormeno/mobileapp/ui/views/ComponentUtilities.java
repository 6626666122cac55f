package com.lormeno.mobileapp.ui.views;

import android.view.Gravity;
import android.widget.ImageView;

/** Helpers shared by the view components. */
public class ComponentUtilities
{
	/** The type named by dataType, or Unknown; never null. */
	public static ComponentConstants.ComponentType getComponentType(String dataType)
	{
		if (dataType != null) {
			for (ComponentConstants.ComponentType t : ComponentConstants.ComponentType.values())
				if (t.name().equals(dataType))
					return t;
		}
		return ComponentConstants.ComponentType.Unknown;
	}

	/** Gravity for the alignment; toggles keep their text centred vertically next to the icon. */
	public static int convertTextAlignment(ViewComponent.TextAlignment alignment, boolean isToggle)
	{
		int vertical = isToggle ? Gravity.CENTER_VERTICAL : Gravity.TOP;
		if (alignment == null)
			return Gravity.START | vertical;
		switch (alignment) {
		case center:
			return Gravity.CENTER_HORIZONTAL | vertical;
		case right:
			return Gravity.END | vertical;
		default:
			return Gravity.START | vertical;
		}
	}

	public static void stretchImage(ImageView imageView, boolean stretch)
	{
		if (imageView != null)
			imageView.setScaleType(stretch ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
	}
}
