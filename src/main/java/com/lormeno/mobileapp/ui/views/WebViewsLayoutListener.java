/*
 * Repositions the children of one container after its web views report how much they grew. Each
 * web view's tag is registered first with a null entry. Reports fill the entries in, and once no
 * entry is null every report triggers a relayout. Each child implementing ViewInterface is moved
 * down by the total growth of all web views whose theme bottom lies at or above its theme top.
 * Original tops are cached per child, so repeated relayouts do not compound the shift.
 */
package com.lormeno.mobileapp.ui.views;

import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.ui.canvas.BaseAbstractView;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebViewsLayoutListener implements WebViewComponent.OnWebViewLayoutListener {

    /**
     * Children are cast to View and their layout params to RelativeLayout.LayoutParams, so
     * children must use that params type.
     */
    private BaseAbstractView mContainerLayout;
    /**
     * A null value marks a registered web view that has not reported yet.
     */
    private Map<String, WebViewProperties> mWebViewsProperties = new HashMap<>();
    /**
     * Keeps each child's top from before its first shift, so later relayouts start from it rather
     * than from the already-shifted position.
     */
    private Map<View, Integer> mOriginalTops = new HashMap<>();


    public WebViewsLayoutListener(BaseAbstractView containerLayout) {
        mContainerLayout = containerLayout;
    }


    @Override
    public void onWebViewHeightChange(String baseViewTag, int defaultHeight, int deltaInHeight, double defaultBottomYPosition) {
        DebugLog.method(7, baseViewTag, defaultHeight, deltaInHeight, defaultBottomYPosition);
        WebViewProperties webViewProperties =
                new WebViewProperties(baseViewTag, defaultHeight, deltaInHeight, defaultBottomYPosition);

        // A repeat report for the same tag replaces the earlier one. If nothing was registered,
        // the first report alone completes the map and triggers a relayout.
        mWebViewsProperties.put(baseViewTag, webViewProperties);

        if (allWebViewsLoaded()) {
            resetLayout();
        }
    }


    public void registerView(ViewComponent component) {
        DebugLog.method(7, component);
        String viewTag = (String) component.getTag();
        DebugLog.d("viewTag=" + viewTag);
        // Views failing AppUtility.isValidString are not tracked, so they never hold back the
        // relayout. Registering a tag that has already reported resets it to null and blocks
        // relayouts until it reports again.
        if (AppUtility.isValidString(viewTag)) {
            mWebViewsProperties.put(viewTag, null);
        }
    }


    private boolean allWebViewsLoaded() {
        boolean loaded = false;
        DebugLog.method(5, mWebViewsProperties.entrySet().size());
        Set<Map.Entry<String, WebViewProperties>> entries = mWebViewsProperties.entrySet();
        // Stops at the first null entry and returns false. An empty map returns true.
        for (Map.Entry<String, WebViewProperties> entry : entries) {
            WebViewProperties webViewProperties = entry.getValue();
            if (null == webViewProperties) {
                DebugLog.method(6, loaded);
                return loaded;
            }
        }

        loaded = true;

        DebugLog.method(6, loaded);
        return loaded;
    }


    private void resetLayout() {
        DebugLog.method(7);
        int num = mContainerLayout.getChildCount();
        for (int i = 0; i < num; i++) {
            View currentView = (View) mContainerLayout.getChildAt(i);
            if (currentView instanceof ViewInterface) {
                DebugLog.d(currentView);
                double currentViewTop = ((ViewInterface)currentView).getThemePositionY();
                int shiftBy = getVerticalShiftValue(currentViewTop, (String) currentView.getTag());
                // The first relayout caches getTop() as laid out at that moment, and every later
                // pass reuses it.
                Integer originalTop = mOriginalTops.get(currentView);
                if (null == originalTop) {
                    originalTop = currentView.getTop();
                    mOriginalTops.put(currentView, originalTop);
                }
                int curTop = originalTop;
                // The new top margin is based on the laid-out top before the first shift, not on
                // the theme position.
                int newTop = curTop + shiftBy;

                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("i=" + i, "currentView=" + currentView);
                    DebugLog.d("i=" + i, "currentViewTop=" + currentViewTop);
                    DebugLog.d("i=" + i, "curTop=" + curTop, "shiftBy=" + shiftBy, "newTop=" + newTop);
                }

                RelativeLayout.LayoutParams currentViewLayout =
                        (RelativeLayout.LayoutParams) currentView.getLayoutParams();
                // A child without layout params is skipped and keeps its position.
                if (null != currentViewLayout) {
                    currentViewLayout.topMargin = newTop;
                    currentView.setLayoutParams(currentViewLayout);
                }
            }
        }
    }


    private int getVerticalShiftValue(double themeTop, String tag) {
        DebugLog.method(5, themeTop, tag);
        int shiftBy = 0;

        Set<Map.Entry<String, WebViewProperties>> entries = mWebViewsProperties.entrySet();
        // No entry is null here, because this runs only after allWebViewsLoaded has returned true.
        // A web view's own bottom lies below its top whenever it has height, so it is not shifted
        // by its own growth.
        for (Map.Entry<String, WebViewProperties> entry : entries) {
            WebViewProperties webViewProperties = entry.getValue();
            if (webViewProperties.defaultBottomYPosition <= themeTop) {
                shiftBy += webViewProperties.deltaInHeight;
            }
        }

        DebugLog.method(6, shiftBy);
        return shiftBy;
    }


    /**
     * Holds one web view's latest report. Only deltaInHeight and defaultBottomYPosition affect the
     * shift.
     */
    private class WebViewProperties {

        public String baseViewTag;
        public int defaultHeight;
        public int deltaInHeight;
        public double defaultBottomYPosition;


        public WebViewProperties(String baseViewTag, int defaultHeight, int deltaInHeight, double defaultBottomYPosition) {

            this.baseViewTag = baseViewTag;
            this.defaultHeight = defaultHeight;
            this.deltaInHeight = deltaInHeight;
            this.defaultBottomYPosition = defaultBottomYPosition;
        }


        @Override
        public String toString() {
            return "WebViewProperties{" +
                    "baseViewTag=" + baseViewTag +
                    ", defaultBottomYPosition=" + defaultBottomYPosition +
                    ", defaultHeight=" + defaultHeight +
                    ", deltaInHeight=" + deltaInHeight +
                    '}';
        }
    }

}
