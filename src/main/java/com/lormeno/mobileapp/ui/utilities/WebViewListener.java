package com.lormeno.mobileapp.ui.utilities;

/**
 * Told when a web view is about to load a URL.
 */
public interface WebViewListener
{
	void onOverrideUrlLoading(String url);
}
