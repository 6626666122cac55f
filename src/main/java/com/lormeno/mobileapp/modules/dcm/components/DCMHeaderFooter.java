package com.lormeno.mobileapp.modules.dcm.components;

import android.content.ContentValues;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;

import org.json.JSONObject;

/**
 * The header and footer bars of a module's content layout. The module config may hold "header"
 * and "footer" objects that map a view type (listView, detailView, ...) to the text of the bar:
 * the name of a column of the shown item, whose value is then shown, or plain text. A new instance
 * replaces the bars of the previous module.
 */
public class DCMHeaderFooter {

    private final SmartModuleActivity mSmartActivity;
    private final JSONObject mHeaderJO;
    private final JSONObject mFooterJO;

    public DCMHeaderFooter(SmartModuleActivity smartActivity, String mboId, String guid, JSONObject configJO) {
        this(smartActivity, mboId, guid, configJO, null);
    }

    public DCMHeaderFooter(SmartModuleActivity smartActivity, String mboId, String guid, JSONObject configJO,
            ContentValues itemValues) {
        mSmartActivity = smartActivity;
        mHeaderJO = configJO != null ? configJO.optJSONObject("header") : null;
        mFooterJO = configJO != null ? configJO.optJSONObject("footer") : null;
        clearLayout(smartActivity);
    }

    /** Removes the bars from the content layout. */
    public static void clearLayout(SmartModuleActivity smartActivity) {
        if (smartActivity == null) {
            return;
        }
        removeBar(smartActivity, R.id.dcm_header);
        removeBar(smartActivity, R.id.dcm_footer);
    }

    private static void removeBar(SmartModuleActivity smartActivity, int id) {
        View bar = smartActivity.findViewById(id);
        if (bar != null && bar.getParent() instanceof ViewGroup) {
            ((ViewGroup) bar.getParent()).removeView(bar);
        }
    }

    /** Shows the bars the config gives for the view type, filled from the item's values. */
    public void set(String viewType, ContentValues values) {
        clearLayout(mSmartActivity);
        showBar(R.id.dcm_header, text(mHeaderJO, viewType, values), RelativeLayout.ALIGN_PARENT_TOP);
        showBar(R.id.dcm_footer, text(mFooterJO, viewType, values), RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    private static String text(JSONObject barJO, String viewType, ContentValues values) {
        if (barJO == null || viewType == null || !barJO.has(viewType)) {
            return null;
        }
        String entry = barJO.optString(viewType, null);
        if (entry != null && values != null && values.containsKey(entry)) {
            return values.getAsString(entry);
        }
        return entry;
    }

    private void showBar(int id, String text, int alignRule) {
        if (text == null || text.length() == 0) {
            return;
        }
        View content = mSmartActivity.findViewById(R.id.view_content);
        if (!(content instanceof RelativeLayout)) {
            return;
        }
        TextView bar = new TextView(mSmartActivity);
        bar.setId(id);
        bar.setGravity(Gravity.CENTER);
        bar.setText(text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(alignRule);
        ((RelativeLayout) content).addView(bar, params);
    }
}
