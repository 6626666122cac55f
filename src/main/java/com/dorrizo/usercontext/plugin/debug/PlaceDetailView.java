/*
 * Shows a Place as its toString text in a scrolling TextView, coloured with the theme background,
 * for display inside a debug dialog.
 */
package com.dorrizo.usercontext.plugin.debug;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrizo.usercontext.protocol.Place;

public class PlaceDetailView extends LinearLayout {
	
	public PlaceDetailView(Context context, Place place) {
		super(context);

		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorBackground, typedValue, true);
		int colorResourceId = getResources().getColor(typedValue.resourceId);
		setBackgroundColor(colorResourceId);
		
		ScrollView scrollView = new ScrollView(context);
		
		TextView placeInfo = new TextView(context);
		placeInfo.setText(place.toString());
		// The ScrollView lets text longer than the dialog be scrolled.
		scrollView.addView(placeInfo);
		
		addView(scrollView);
		
	}

}
