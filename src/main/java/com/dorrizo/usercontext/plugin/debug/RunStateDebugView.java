/*
 * Shows two toggle buttons that read and switch the connector's place monitoring, one for
 * monitoring when allowed and one for monitoring in the background. The constructor paints the
 * theme background and stacks a centered label and a toggle for each setting. It then loads the
 * current state from the connector and only afterwards attaches the listeners. Each later toggle
 * change calls the matching connector method to turn that setting on or off, so the buttons and
 * the connector stay in step while the view is open.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrizo.usercontext.ContextPlaceConnector;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

/**
 * I represent a test view to start/stop geo fence plugin
 */
public class RunStateDebugView extends LinearLayout {

    /**
     * Mirrors connector.isMonitoringPlacesWhenAllowed and drives monitorPlacesWhenAllowed and
     * dontMonitorPlacesWhenAllowed.
     */
    ToggleButton runnable;
    /**
     * Mirrors connector.isMonitoringPlacesInBackground and drives monitorPlacesInBackground and
     * dontMonitorPlacesInBackground.
     */
    ToggleButton background;
    ContextPlaceConnector connector;

    public RunStateDebugView(Context context, ContextPlaceConnector connector, ContextDialog contextDialog) {
        super(context);
        this.connector = connector;
        TypedValue value = new TypedValue();
        // Resolves the theme's colorBackground attribute to its resource id, so the view takes the
        // theme's background color rather than staying transparent.
        context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true);
        int colorResourceId = value.resourceId;
        int backgroundColor = getResources().getColor(colorResourceId);
        setBackgroundColor(backgroundColor);
        setOrientation(LinearLayout.VERTICAL);

        TextView runnableText = new TextView(context);
        runnableText.setText("Runnable");
        LinearLayout.LayoutParams runnableTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 80 px top margin separates each label from the block above it. The label's toggle
        // then sits 20 px below it.
        runnableTextParam.topMargin = 80;
        runnableTextParam.gravity = Gravity.CENTER_HORIZONTAL;
        runnableText.setLayoutParams(runnableTextParam);
        runnableText.setTextSize(30);
        addView(runnableText);

        runnable = new ToggleButton(context);
        LinearLayout.LayoutParams runnableParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        runnableParam.topMargin = 20;
        runnableParam.gravity = Gravity.CENTER_HORIZONTAL;
        runnable.setLayoutParams(runnableParam);
        runnable.setText("Background");
        runnable.setTextSize(30);
        addView(runnable);

        TextView backgroundText = new TextView(context);
        backgroundText.setText("Background");
        LinearLayout.LayoutParams backgroundTextParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundTextParam.topMargin = 80;
        backgroundTextParam.gravity = Gravity.CENTER_HORIZONTAL;
        backgroundText.setLayoutParams(backgroundTextParam);
        backgroundText.setTextSize(30);
        addView(backgroundText);

        background = new ToggleButton(context);
        LinearLayout.LayoutParams backgroundParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundParam.topMargin = 20;
        backgroundParam.gravity = Gravity.CENTER_HORIZONTAL;
        background.setLayoutParams(backgroundParam);
        background.setText("Run State");
        background.setTextSize(30);
        addView(background);

        // setState runs before setupButtonListeners. Loading the stored state through setChecked
        // therefore fires no listener and does not send the same on/off call back to the
        // connector.
        setState();
        setupButtonListeners();
    }

    /**
     * Reads both flags from the connector. If it is called again after the listeners are attached,
     * any toggle it changes also triggers the matching connector call.
     */
    protected void setState() {
        runnable.setChecked(connector.isMonitoringPlacesWhenAllowed());
        background.setChecked(connector.isMonitoringPlacesInBackground());
    }

    protected void setupButtonListeners() {
        runnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the button's own state instead of the callback flag. Both hold the new
                // checked value.
                if (runnable.isChecked()) {
                    connector.monitorPlacesWhenAllowed();
                }
                else {
                    connector.dontMonitorPlacesWhenAllowed();
                }
            }
        });

        background.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Same pattern as the runnable toggle: checked turns background monitoring on,
                // unchecked turns it off.
                if (background.isChecked()) {
                    connector.monitorPlacesInBackground();
                }
                else {
                    connector.dontMonitorPlacesInBackground();
                }
            }
        });
    }
}
