package com.lormeno.mobileapp.components.framework;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;

/**
 * The rows of a list component: each item shown on a canvas of the component's views. A row is as
 * wide as the component and as high as the views' theme height (a fraction of the usable height).
 */
public class ListAdapter extends BaseListAdapter
{
	private final ListComponent mListComponent;
	private final ConfigRESTComponent mComponentConfig;

	public ListAdapter(ListComponent listComponent, ConfigRESTComponent componentConfig)
	{
		mListComponent = listComponent;
		mComponentConfig = componentConfig;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int width = AppConstants.USABLE_WIDTH;
		int height = AppConstants.USABLE_HEIGHT;
		if (mComponentConfig.componentTheme != null && mComponentConfig.componentTheme.width > 0)
			width = (int) (mComponentConfig.componentTheme.width * width);
		if (mComponentConfig.componentViews != null && mComponentConfig.componentViews.theme != null
				&& mComponentConfig.componentViews.theme.height > 0)
			height = (int) (mComponentConfig.componentViews.theme.height * height);
		CanvasViewInterface canvas = CanvasViewFactory.getView((SmartModuleActivity) mListComponent.getActivity(),
				mComponentConfig, width, height, new ColorDrawable(0), true);
		RESTHttpResponseFromJsonObject item = (RESTHttpResponseFromJsonObject) getItem(position);
		if (item != null)
			canvas.setContentValues(item.getFieldsContentValues(), true);
		View row = canvas.getView();
		row.setLayoutParams(new AbsListView.LayoutParams(width, height));
		return row;
	}
}
