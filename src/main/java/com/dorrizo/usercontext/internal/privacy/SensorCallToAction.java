package com.dorrizo.usercontext.internal.privacy;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Text, icon and action of one "improve location accuracy" row.
 */
final class SensorCallToAction {

	private final String text;
	private final BitmapDrawable icon;
	private final View.OnClickListener onClickListener;

	SensorCallToAction(String text, BitmapDrawable icon, View.OnClickListener onClickListener) {
		this.text = text;
		this.icon = icon;
		this.onClickListener = onClickListener;
	}

	CharSequence getText() {
		return text;
	}

	Drawable getIcon() {
		return icon;
	}

	View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
}
