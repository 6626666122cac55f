package com.lormeno.mobileapp.ui.canvas;

import android.content.ContentValues;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonSharableFieldData;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;

/** A canvas of view components laid out from a view config, holding a row's field values. */
public interface CanvasViewInterface
{
	View getView();

	View getCanvas();

	void setTag(Object tag);

	void setDefaultValues(String classificationId);

	void setData(ConfigJsonChildData contentInfo);

	void setContentValues(ContentValues values, boolean setTag);

	ContentValues getContentValues();

	String getContentValueByColumn(String column);

	boolean containsShareableFields(ConfigJsonSharableFieldData sharedField);

	boolean requiredFieldsReady();

	RelativeLayout getChildContainer();

	void setButtonListeners(View.OnClickListener clickHandler);

	void clearContentValues();

	void resetContentValues();

	void setWebViewListener(WebViewListener listener);

	RESTHttpResponseFromJsonObject getListItemMapper();

	void setJumioValues(ContentValues values);

	ContentValues getJumioContentValues();
}
