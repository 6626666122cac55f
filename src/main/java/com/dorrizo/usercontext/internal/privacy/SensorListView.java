/*
 * Shows a section headed "IMPROVE LOCATION ACCURACY" with one clickable row per sensor recommended
 * by the given plugins, and a row calls its sensor's activator when tapped. setPlugins builds the
 * rows and records each in sensorLayouts. refreshVisibility uses that map to show only the rows of
 * sensors that are not enabled, hiding the header when there are none. refreshVisibility can be
 * called again after sensors change state.
 */
package com.dorrizo.usercontext.internal.privacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.plugin.privateapi.Sensor;
import com.dorrizo.usercontext.view.privateapi.ViewUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SensorListView extends LinearLayout {
	private final Activity activity;
	/**
	 * Maps each sensor to its row, so rows can be removed when plugins are set again and can be
	 * shown or hidden by sensor state.
	 */
	private Map<Sensor, LinearLayout> sensorLayouts = new HashMap<Sensor, LinearLayout>();
	private LinearLayout header;

	public SensorListView(Activity activity) {
		super(activity);
		this.activity = activity;

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		setLayoutParams(layoutParams);
		setOrientation(LinearLayout.VERTICAL);

		header = new LinearLayout(activity);

		LayoutParams layoutParams3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		header.setLayoutParams(layoutParams3);
		header.setOrientation(LinearLayout.VERTICAL);
		header.addView(ViewUtil.createMargin(activity, 10));
		header.addView(ViewUtil.createSectionHeader(activity, "IMPROVE LOCATION ACCURACY"));
		addView(header);
	}

	/**
	 * The header starts hidden and is shown as soon as any sensor is disabled; for example, with
	 * one enabled and one disabled sensor, the first row is hidden, the second is shown, and the
	 * header is visible.
	 */
	public final void refreshVisibility() {
		header.setVisibility(View.GONE);
		for (Sensor sensor : sensorLayouts.keySet()) {
			LinearLayout sensorLayout = sensorLayouts.get(sensor);
			if (sensor.isEnabled()) {
				sensorLayout.setVisibility(View.GONE);
			} else {
				header.setVisibility(View.VISIBLE);
				sensorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private int dpToPixels(int dp) {
		return ViewUtil.dpToPixelsAsInt(activity, dp);
	}

	public final void setPlugins(List<Plugin> plugins) {
		// Rows from an earlier call are removed from the layout before new ones are added, while
		// the header stays.
		for (View view : sensorLayouts.values()){
			removeView(view); 
		}

		for (final Plugin plugin : plugins) {
			Context moduleContext = activity;

			List<Sensor> sensors = plugin.getRecommendedSensors(activity);

			// Plugins that return no sensor list, and null entries within a list, add no row.
			if( sensors == null){
				continue;
			}

			for (final Sensor sensor : sensors) {
				if(sensor == null){
					continue;
				}

				BitmapDrawable icon = new BitmapDrawable(moduleContext.getResources(), sensor.getIcon());

				SensorCallToAction callToAction = new SensorCallToAction(
					sensor.getCallToActionString(), icon, 
					new View.OnClickListener() {

						@Override
						public void onClick(View view){
							// The activator receives this whole list view.
							sensor.getSensorActivator().activate(SensorListView.this);
						}

					}
				);

				LinearLayout newView = new LinearLayout(moduleContext);

				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

				newView.setLayoutParams(layoutParams);
				newView.setOrientation(LinearLayout.VERTICAL);
				newView.setGravity(Gravity.CENTER_VERTICAL);

				View seperator = ViewUtil.createSeperator(moduleContext);

				newView.addView(seperator);


				TextView textView = new TextView(moduleContext);


				textView.setText(callToAction.getText());
				textView.setPadding(dpToPixels(5), dpToPixels(5), dpToPixels(5), dpToPixels(5));
				textView.setCompoundDrawablesWithIntrinsicBounds(callToAction.getIcon(), null, null, null);
				textView.setCompoundDrawablePadding(dpToPixels(10));

				// Each text row has a fixed height of 58 dp, converted to pixels for the current
				// screen density.
				LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPixels(58));

				textView.setLayoutParams(layoutParams2);

				textView.setTextSize(17.0F);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				textView.setTextColor(Color.WHITE);

				newView.addView(textView);

				newView.setOnClickListener(callToAction.getOnClickListener());

				newView.setBackgroundDrawable(ViewUtil.createSelectorWithRSBluePressedState(Color.BLACK));
				newView.setClickable(true);

				sensorLayouts.put(sensor, newView);
				addView(newView);
			}
		}

		// The whole view is made visible, then refreshVisibility hides the rows of enabled
		// sensors, and the header if no rows remain.
		setVisibility(View.VISIBLE);
		refreshVisibility();
	}
}
