/*
 * Wraps an Android WebView as a child of this component. The WebView is created lazily, once, and
 * updateComponentData and setupLayoutListener both create it if needed. Content arrives either as
 * a URL through updateComponentData or as an HTML fragment through loadData, which wraps it in a
 * styled body. mData keeps the last URL or raw fragment for getText and getData. Link taps never
 * navigate inside the view; they go to the WebViewListener, or else to
 * ModuleUtilities.launchWebview. setupLayoutListener reports once, on a pre-draw pass, how much
 * taller than expected the WebView measured.
 */
package com.lormeno.mobileapp.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Implementation of a webview component
 */
public class WebViewComponent extends ViewComponent {


    /**
     * Receives the view's tag, the expected height, the extra height beyond it (never negative),
     * and the bottom Y of the view's theme position.
     */
    public interface OnWebViewLayoutListener {
        void onWebViewHeightChange(String baseViewTag, int defaultHeight, int deltaInHeight, double defaultBottomYPosition);
    }


    /**
     * Stays null until initializeComponent runs. loadUrl and loadData do nothing while it is null.
     */
    protected WebView mWebView;

    /**
     * Holds the raw URL or HTML fragment as passed in, before any wrapping or encoding.
     */
    private String mData;
    private WebViewListener mWebViewListener;
    private OnWebViewLayoutListener mLayoutListener;
    /**
     * Baseline height given to setupLayoutListener; the reported delta is the measured height
     * minus this value.
     */
    private int mViewHeight;
    /**
     * Becomes true after the first height report, or when encoding fails, so the pre-draw listener
     * reports even at a measured height of zero.
     */
    private boolean bLoaded;


    public WebViewComponent(Context context, String dataType) {
        super(context, dataType);
    }


    public WebViewComponent(Context context, String dataType, String mboid, int width, int height) {
        super(context, dataType, mboid, width, height);
    }


    public WebViewComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public WebViewComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebViewComponent(Context context, int positionX, int positionY, int width, int height) {
        super(context, positionX, positionY, width, height);
    }


    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    @Override
    protected void initializeComponent() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "initializeComponent()", "---");
        }

        // Repeated calls reuse the same WebView and add no second child, but the settings and
        // client below are applied again on every call.
        if (mWebView == null) {
            mWebView = new WebView(mContext);
            addView(mWebView);
            bringChildToFront(mWebView);
        }

        mWebView.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
        
        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(mFixedSize);  // if not fixed, then content based height so don't scroll
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        
        // Software layering applies only on API levels 14 and 15; other versions keep the default
        // layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // Ice Cream Sandwich only
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mWebView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true below stops the WebView from loading the URL itself, so the
                // current page stays put. Without a listener, mContext must be a
                // SmartModuleActivity or the cast throws.
                if (mWebViewListener != null) {
                    // give listener a chance to do something with this URL
                    mWebViewListener.onOverrideUrlLoading(url);
                } else {
                    ModuleUtilities.launchWebview((SmartModuleActivity) mContext, url);
                }
                return true;
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                if (handler != null) {
                    handler.cancel();
                }
            }
        });

    }


    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Before the WebView exists the params are not forwarded. Afterwards the child gets a
        // matching width and height on every call.
        if (mWebView != null) {
            FrameLayout.LayoutParams myParams = new FrameLayout.LayoutParams(params.width, params.height);
            mWebView.setLayoutParams(myParams);
        }
        super.setLayoutParams(params);
    }


    @Override
    protected void updateComponentData(Object data) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "updateComponentData()", data, "---");
        }
        if (mWebView == null) {
            initializeComponent();
        }
        // Only String data is treated as a URL; other data types are ignored.
        if (data instanceof String) {
            loadUrl((String) data);
        }
    }



    @Override
    public String getText() {
        return mData;
    }


    @Override
    public String getData() {
        return mData;
    }

    @Override
    public void setWebViewListener( WebViewListener listener ) {
        this.mWebViewListener = listener;

    }

    protected void loadUrl(String url) {
        if (mWebView != null) {
            // mData is recorded only when the WebView exists, so a call before initialization
            // leaves it unchanged.
            this.mData = url;
            mWebView.loadUrl(mData);
        }
    }

    public void loadData(String data, String mimeType, String encoding) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "loadData()", data, mimeType, encoding, "---");
        }
        if (mWebView != null) {
            this.mData = data;

            // With both mTextBold and mTextItalic set, fmt becomes "<i><b>%s</b></i>".
            String fmt = "%s";
            if (mTextBold) {
                fmt = "<b>" + fmt + "</b>";
            }
            if (mTextItalic) {
                fmt = "<i>" + fmt + "</i>";
            }
            final String bodyFormat = "<body style=\"display: vertical-align: middle; text-align: %s; color: %s\">" + fmt + "</body>";

            // The body gets the enum name of mTextAlignment, the parsed text color and the raw
            // fragment.
            String modData = String.format(bodyFormat, mTextAlignment.name(), ColorUtils.parseHexColorNoTransparency(mTextColorHex), mData);
            DebugLog.d(modData);
            try {
                // URLEncoder turns spaces into "+", and the replacement turns them into "%20" so
                // they reach the page as spaces.
                modData = URLEncoder.encode(modData, "utf-8").replaceAll("\\+", "%20");
                mWebView.loadData(modData, mimeType, encoding);
            } catch (UnsupportedEncodingException e) {
                DebugLog.ex(e);
                bLoaded = true; // if failure, remove main dependency
            }


            // Alpha 1 of 255 makes the background nearly, but not fully, transparent, replacing
            // the Color.TRANSPARENT set during initialization.
            mWebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }

    }


    /**
     * On load of web view, get the height of the web view and inform the listener the height has changed
     */
    public void setupLayoutListener( final OnWebViewLayoutListener listener, int viewHeight) {

        // The WebView must exist before its ViewTreeObserver can be fetched.
        if (mWebView == null) {
            initializeComponent();
        }

        // The callback reads these fields when it fires, so a later call replaces the listener and
        // baseline used by any pending pre-draw callback.
        this.mLayoutListener = listener;
        mViewHeight = viewHeight;

        ViewTreeObserver observer = this.mWebView.getViewTreeObserver();

        observer.addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int height = mWebView.getMeasuredHeight();
                // This condition waits until layout has given the WebView a height, then reports
                // once and unregisters. Because bLoaded stays true afterwards, a second
                // registration reports on its first pass even at height zero.
                if(height != 0 || bLoaded) {
                    mWebView.getViewTreeObserver().removeOnPreDrawListener( this );
                    bLoaded = true;
                    // bracket WebView height in mViewHeight and 0 to handle fixed height WebViews
                    int delta = Math.max( height - mViewHeight, 0 );
                    // With no content there is no growth to report, whatever the measured height.
                    if (TextUtils.isEmpty(mData)) {
                        delta = 0;
                    }

                    double bottomYPosition = getThemeBottomPositionY();
                    
                    // The tag must be a String; WebViewsLayoutListener keys its reports by this
                    // value.
                    String tag = (String)getTag();
                    DebugLog.d( "tag="+tag, "mViewHeight="+mViewHeight, "delta="+delta, "bottomYPosition="+bottomYPosition );
                    mLayoutListener.onWebViewHeightChange( tag, mViewHeight, delta, bottomYPosition  );
                }
        
                // Returning true lets every drawing pass proceed, including the one that reports.
                return true;

            }
        } );
    }


    public double getThemeBottomPositionY() {
        // For example, theme Y 100 plus theme height 50 gives 150. Views whose theme top is at or
        // below this value are shifted by this view's growth.
        return mThemePositionY + mThemeHeight;
    }

}
