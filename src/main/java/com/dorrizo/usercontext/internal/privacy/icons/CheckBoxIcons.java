package com.dorrizo.usercontext.internal.privacy.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * The built-in images of the permissions screens, drawn in code as plain shapes at the screen's
 * density (the SDK ships no drawables).
 */
public final class CheckBoxIcons {

	private static final int BLUE = Color.rgb(51, 181, 229);

	private final float density;

	public CheckBoxIcons(Context context) {
		this.density = context.getResources().getDisplayMetrics().density;
	}

	/** Filled blue box with a white tick. */
	public Bitmap getCheckedIcon() {
		Bitmap bitmap = box(BLUE, true);
		Canvas canvas = new Canvas(bitmap);
		float s = bitmap.getWidth();
		Path tick = new Path();
		tick.moveTo(s * 0.25f, s * 0.5f);
		tick.lineTo(s * 0.45f, s * 0.7f);
		tick.lineTo(s * 0.75f, s * 0.3f);
		canvas.drawPath(tick, stroke(Color.WHITE, s / 10));
		return bitmap;
	}

	/** Grey box outline over a blue fill. */
	public Bitmap getPressedIcon() {
		return box(BLUE, false);
	}

	/** Empty grey box outline. */
	public Bitmap getUncheckedIcon() {
		return box(Color.TRANSPARENT, false);
	}

	/** Grey gear-like disc for the debug row. */
	public Bitmap getDebugIcon() {
		Bitmap bitmap = square(24);
		Canvas canvas = new Canvas(bitmap);
		float s = bitmap.getWidth();
		canvas.drawCircle(s / 2, s / 2, s * 0.4f, fill(Color.GRAY));
		canvas.drawCircle(s / 2, s / 2, s * 0.15f, fill(Color.BLACK));
		return bitmap;
	}

	/** Right-pointing grey chevron. */
	public Bitmap getArrowIcon() {
		Bitmap bitmap = square(16);
		Canvas canvas = new Canvas(bitmap);
		float s = bitmap.getWidth();
		Path arrow = new Path();
		arrow.moveTo(s * 0.3f, s * 0.15f);
		arrow.lineTo(s * 0.7f, s * 0.5f);
		arrow.lineTo(s * 0.3f, s * 0.85f);
		canvas.drawPath(arrow, stroke(Color.GRAY, s / 8));
		return bitmap;
	}

	/** Three grey bars, the "more detail" mark. */
	public Bitmap getDetailIcon() {
		Bitmap bitmap = square(24);
		Canvas canvas = new Canvas(bitmap);
		float s = bitmap.getWidth();
		Paint paint = fill(Color.GRAY);
		for (int i = 0; i < 3; i++) {
			float top = s * (0.2f + i * 0.25f);
			canvas.drawRect(s * 0.15f, top, s * 0.85f, top + s * 0.1f, paint);
		}
		return bitmap;
	}

	/** White left-pointing chevron of the header's close control. */
	public Bitmap getHeaderIcon() {
		Bitmap bitmap = square(24);
		Canvas canvas = new Canvas(bitmap);
		float s = bitmap.getWidth();
		Path arrow = new Path();
		arrow.moveTo(s * 0.65f, s * 0.15f);
		arrow.lineTo(s * 0.3f, s * 0.5f);
		arrow.lineTo(s * 0.65f, s * 0.85f);
		canvas.drawPath(arrow, stroke(Color.WHITE, s / 8));
		return bitmap;
	}

	/** Blue rounded bar, the SDK's logo link. */
	public Bitmap getGimbalLogo() {
		return logo(BLUE);
	}

	/** Green rounded bar, the privacy seal's logo link. */
	public Bitmap getTrusteLogo() {
		return logo(Color.rgb(102, 170, 68));
	}

	private Bitmap logo(int color) {
		Bitmap bitmap = Bitmap.createBitmap(px(80), px(24), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		float r = bitmap.getHeight() / 4f;
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), r, r, fill(color));
		return bitmap;
	}

	private Bitmap box(int fillColor, boolean filledOnly) {
		Bitmap bitmap = square(32);
		Canvas canvas = new Canvas(bitmap);
		float s = bitmap.getWidth();
		RectF rect = new RectF(s * 0.1f, s * 0.1f, s * 0.9f, s * 0.9f);
		canvas.drawRect(rect, fill(fillColor));
		if (!filledOnly) {
			canvas.drawRect(rect, stroke(Color.LTGRAY, s / 16));
		}
		return bitmap;
	}

	private Bitmap square(int dp) {
		return Bitmap.createBitmap(px(dp), px(dp), Bitmap.Config.ARGB_8888);
	}

	private int px(int dp) {
		return Math.max(1, Math.round(dp * density));
	}

	private static Paint fill(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	private static Paint stroke(int color, float width) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(width);
		paint.setStrokeCap(Paint.Cap.ROUND);
		return paint;
	}
}
