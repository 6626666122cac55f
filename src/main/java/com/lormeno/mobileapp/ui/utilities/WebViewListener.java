package com.lormeno.mobileapp.ui.utilities;

/** Told when a web view component is about to follow a link. */
public interface WebViewListener
{
	void onOverrideUrlLoading(String url);
}
