/*
 * Shows a remote page in a WebView, with a blocking progress dialog while pages load, and falls
 * back to a given HTML string when there is no network, when loading reports an error, or when the
 * page has not finished within a time limit. The WebViewClient callbacks set pageLoaded and show
 * or dismiss the dialog; loadPage starts the load and a timer thread that reads pageLoaded;
 * showErrorPage renders the fallback HTML. Construct the view, then call loadPage.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;

public class ProgressWebView extends WebView
{
	/**
	 * Set false when a page starts and true when it finishes or fails; the timer in loadPage reads
	 * it after its wait to decide whether to fall back.
	 */
	protected static boolean pageLoaded = false;
    private final ProgressDialog loadingDialog;
    private final String html;
    private final String url;
    final Activity activity;
    private String tag = ProgressWebView.class.getSimpleName();
    
    public ProgressWebView(final Activity activity, String html, String url)
    {
        super(activity);
        this.activity = activity;
        this.html = html;
        this.url = url;
        this.loadingDialog = new ProgressDialog(activity);
        loadingDialog.setMessage("Loading ...");
        // Not cancelable, so the user cannot close it with the back button; it is dismissed only
        // in onPageFinished.
        loadingDialog.setCancelable(false);

        getSettings().setLoadWithOverviewMode(true);
        getSettings().setUseWideViewPort(true);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        getSettings().setBuiltInZoomControls(false);
        getSettings().setSupportZoom(false);

        setWebViewClient(new WebViewClient()
            {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    Log.e(tag, "onReceivedError: " + errorCode);
                    // The fallback page replaces the failed one, and pageLoaded is set so the
                    // timer in loadPage treats the load as finished.
                    showErrorPage();
                    pageLoaded = true;
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    Log.d(tag, "onPageFinished");
                    loadingDialog.dismiss();
                    pageLoaded = true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    Log.d(tag, "onPageStarted");
                    loadingDialog.show();
                    pageLoaded = false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Loading the link in this view and returning true keeps navigation inside the
                    // WebView instead of handing the URL to another app.
                    view.loadUrl(url);
                    return true;
                }
            }
        );

        setWebChromeClient(new WebChromeClient());
    }
    
    public final void loadPage()
    {
        boolean connected = false;
        ConnectivityManager connManager = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // With no active network, or one that is neither connected nor connecting, the fallback
        // page is shown at once and no timer starts.
        if ((networkInfo != null) && (networkInfo.isConnectedOrConnecting()))
        {
            connected = true;
        }

        if (connected)
        {
            loadUrl(url);
            // falls back to the local page if loading has not finished after 20 seconds
            new Thread(new Runnable()
                {
                    public final void run()
                    {
                        try
                        {
                            // The 20000 ms wait runs on a background thread so the UI thread is
                            // not blocked; an interrupt is only logged, and the check below still
                            // runs.
                            Thread.sleep(20000L);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }

                        if (!pageLoaded)
                        {
                            // WebView methods are called on the UI thread, so stopping the load
                            // and showing the fallback are posted through runOnUiThread.
                            activity.runOnUiThread(new Runnable()
                                {
                                    public final void run()
                                    {
                                        stopLoading();
                                        showErrorPage();
                                    }
                                }
                            );
                        }

                    }
                }
            ).start();
        }
        else
        {
            showErrorPage();
        }

    }

    final void showErrorPage()
    {
        String encodedHtml = null;
        try {
            // Base64.DEFAULT matches the "base64" encoding passed to loadData, so characters
            // such as '#' and '%' in the html need no escaping. UTF-8 is always supported in Java,
            // so the catch does not run.
            encodedHtml = Base64.encodeToString(html.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e1) {
            Log.e(tag, e1.toString());
        }
        loadData(encodedHtml, "text/html; charset=utf-8", "base64");
    }
}
