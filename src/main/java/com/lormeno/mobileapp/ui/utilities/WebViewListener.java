package com.lormeno.mobileapp.ui.utilities;

<<<<<<< HEAD
/** Told when a web view component is about to follow a link. */
=======
/**
 * Told when a web view is about to load a URL.
 */
>>>>>>> main
public interface WebViewListener
{
	void onOverrideUrlLoading(String url);
}
