package com.lormeno.mobileapp.ui.views;

import android.content.Context;

/** HTML text shown in a web view with the component's text style. */
public class HtmlDisplayComponent extends WebViewComponent
{
	public HtmlDisplayComponent(Context context, String dataType, String mboid, int width, int height)
	{
		super(context, dataType, mboid, width, height);
	}

	@Override
	protected void updateComponentData(Object data)
	{
		if (mWebView == null)
			initializeComponent();
		if (data instanceof String)
			loadData((String) data, "text/html; charset=utf-8", "UTF-8");
	}
}
