package com.lormeno.mobileapp.modules.webapplet;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lormeno.mobileapp.activities.SmartModuleActivity;

/**
 * The object a web applet's scripts reach as "MOST": it lets the applet say what the device's
 * back key does while the applet shows ("-1" the app's default, "0" the page history first, else
 * a URL to load).
 */
public class WebAppletInterface {

    /** The applet's activity and web view; the calls here need neither. */
    public WebAppletInterface(SmartModuleActivity smartActivity, WebView webView) {
    }

    @JavascriptInterface
    public void setBackBehavior(String backBehavior) {
        WebAppletFragment.setBackBehavior(backBehavior);
    }

    @JavascriptInterface
    public String getBackBehavior() {
        return WebAppletFragment.getBackBehavior();
    }
}
