package com.dorrizo.usercontext.plugin.privacycontrol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the privacy controls' icons as plain shapes at a given pixel size.
 */
final class IconShapes {

	private IconShapes() {
	}

	/** A blue ring around a blue dot: a fence around a place. */
	static Bitmap geofence(int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(51, 181, 229));
		canvas.drawCircle(size / 2f, size / 2f, size * 0.15f, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(size / 12f);
		canvas.drawCircle(size / 2f, size / 2f, size * 0.38f, paint);
		return bitmap;
	}

	/** Three orange bars of rising height: a profile of interests. */
	static Bitmap interests(int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(255, 136, 0));
		float bar = size / 5f;
		for (int i = 0; i < 3; i++) {
			float left = bar * (0.5f + i * 1.5f);
			canvas.drawRect(left, size * (0.6f - i * 0.2f), left + bar, size * 0.9f, paint);
		}
		return bitmap;
	}
}
