/*
 * Shows a web applet stored on the device inside a WebView. newInstance puts the applet's folder
 * path into the arguments, onCreate reads it back, and onCreateView sets up the WebView, exposes a
 * JavaScript bridge named MOST, and loads index.html from that folder. Links with http, tel, sms,
 * smsto or mailto schemes are handed to other apps through intents, and other URLs load in place.
 * One back-behavior string is shared by every instance.
 */
package com.lormeno.mobileapp.modules.webapplet;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.modules.SmartFragmentBase;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * WebAppletFragment is used for loading locally stored web applet files in an internal webview.
 */
public class WebAppletFragment extends SmartFragmentBase {


    private static final String KEY_FILE_LOCATION = "key_file_location";

    private String mFileLocation;

    private static final String JS_EXPOSE_NAME = "MOST";

    /**
     * Static, so this one value is shared by all instances for as long as the process lives; here
     * only the two accessors read or write it.
     */
    private static String sBackBehavior = "0";

    private static final String UTF8 = "utf-8";
    private static final String TEL = "tel:";
    private static final String MAILTO = "mailto:";

    private static final String HTTP = "http";
    private static final String SMS = "sms";
    private static final String SMSTO = "smsto:";

    private static final String CC = "cc";
    private static final String BCC = "bcc";
    private static final String SUBJECT = "subject";
    private static final String BODY = "body";

    private static final String QUESTION = "?";
    private static final String AMP = "&";

    public WebAppletFragment() {
        super();
    }

    public static String getBackBehavior() {
        return sBackBehavior;
    }

    public static void setBackBehavior(String backBehavior) {
        sBackBehavior = backBehavior;
    }

    public static WebAppletFragment newInstance(String mboId, String fileLocation) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString(KEY_FILE_LOCATION, fileLocation);
        WebAppletFragment appletFragment = new WebAppletFragment();
        appletFragment.setArguments(args);
        return appletFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // This must run before onCreateView, which builds the start URL from this field.
            mFileLocation = args.getString(KEY_FILE_LOCATION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webpage_layout, null);

        if (rootView != null && rootView.findViewById(R.id.generic_webpage) != null) {

            WebView webView = (WebView) rootView.findViewById(R.id.generic_webpage);

            if (webView != null) {
                // These two settings only exist from API 16. Turning them off stops scripts in
                // file: pages from reading other files or other origins.
                if (Build.VERSION.SDK_INT >= 16) {
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                }
                webView.getSettings().setJavaScriptEnabled(true);
                // The system's default HTTP agent string is used as the WebView's user agent.
                String userAgent = System.getProperty("http.agent");
                webView.getSettings().setUserAgentString(userAgent);
                webView.getSettings().setDomStorageEnabled(true);
                // Web storage databases are kept in the app's private data folder.
                webView.getSettings().setDatabasePath("/data/data/" + mSmartActivity.getPackageName() + "/databases/");

                //Expose a WebAppletInterface class to be utilized by javascript in the WebView
                webView.addJavascriptInterface(new WebAppletInterface(mSmartActivity, webView), JS_EXPOSE_NAME);
                String indexUrl = "file:///" + mFileLocation + "index.html";
                webView.loadUrl(indexUrl);
                // The client is set after loadUrl, so it only catches navigations the page starts
                // later.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // A true result means the scheme is none of the external ones, for example
                        // file:, so the page loads in this WebView.
                        if (verifyUrl(url)) {
                            view.loadUrl(url);
                        } else {
                            if (url.toLowerCase().startsWith(HTTP) || url.toLowerCase().startsWith(TEL)) {
                                //opens the url in the browser or the phone intent
                                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                                viewIntent.setData(Uri.parse(url));
                                startActivity(viewIntent);
                            } else if (url.toLowerCase().startsWith(SMS)) {
                                smsIntent(url);                                         //opens the sms intent
                            } else if (url.toLowerCase().startsWith(MAILTO)) {
                                emailIntent(url);                                       //opens the email intent
                            }
                        }
                        // Returning true stops the WebView from navigating on its own. Every URL
                        // gets here only through verifyUrl, so it falls into exactly one of the
                        // branches above.
                        return true;
                    }
                });
            }
        }
        return rootView;
    }

    private void smsIntent(String url) {
        Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        int queryIndex = url.indexOf(QUESTION);
        // Example: "smsto:555?body=Hi" is cut to "smsto:555". Replacing "sms" gives " to:555",
        // then removing "to" and ":" leaves " 555".
        String smsNumber = (queryIndex >= 0 ? url.substring(0, queryIndex) : url).replace(SMS, " ").replace("to", "").replace(":", "");

        // Everything after "?" is kept, minus "body=", and then percent-decoded. "body=Hi%20there"
        // becomes "Hi there", and any other parameters stay in the text.
        String smsMessage = queryIndex >= 0 ? Uri.decode(url.substring(queryIndex + 1).replace("body=", "")) : "";

        smsIntent.setData(Uri.parse(SMSTO + smsNumber));
        smsIntent.putExtra("sms_body", smsMessage);
        startActivity(smsIntent);
    }

    private void emailIntent(String url) {

        int queryIndex = url.indexOf(QUESTION);
        String emailAddress = (queryIndex >= 0 ? url.substring(0, queryIndex) : url).replace(MAILTO, "");

        String cc = "";

        // This contains check is loose, since the address itself may hold "cc". separateUrlParam
        // then looks for an exact "cc=" key and returns "" if there is none.
        if (url.toLowerCase().contains(CC)) {
            cc = separateUrlParam(CC, url);
        }

        String bcc = "";

        if (url.toLowerCase().contains(BCC)) {
            bcc = separateUrlParam(BCC, url);
        }

        String subject = "";

        if (url.toLowerCase().contains(SUBJECT)) {
            subject = separateUrlParam(SUBJECT, url);
        }

        String body = "";

        if (url.toLowerCase().contains(BODY)) {
            body = separateUrlParam(BODY, url);
        }

        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // Each recipient array holds exactly one string, which may be empty.
        emailIntent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        emailIntent.putExtra(Intent.EXTRA_BCC, new String[]{bcc});
        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    private String separateUrlParam(String paramKey, String url) {
        String param = "";
        try {
            // The key counts only as a parameter's name, not inside the address or another key (cc in bcc).
            String lowerUrl = url.toLowerCase();
            int keyIndex = Math.max(lowerUrl.indexOf(QUESTION + paramKey + "="), lowerUrl.indexOf(AMP + paramKey + "="));
            if (keyIndex < 0) {
                return param;
            }
            // Skips the "?" or "&" in front of the key.
            param = url.substring(keyIndex + 1);

            if (param.contains(AMP)) {
                // Cuts the value off at the next parameter.
                param = param.substring(0, param.toLowerCase().indexOf(AMP));
            }

            param = param.substring(param.toLowerCase().indexOf("=") + 1);
            param = URLDecoder.decode(param, UTF8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return param;
    }

    /**
     * True only when the URL starts with none of the five external prefixes, compared in
     * lowercase.
     */
    private boolean verifyUrl(String url) {

        return !url.toLowerCase().startsWith(HTTP) && !url.toLowerCase().startsWith(MAILTO)
                && !url.toLowerCase().startsWith(SMS) && !url.toLowerCase().startsWith(SMSTO) && !url.toLowerCase().startsWith(TEL);
    }

}
