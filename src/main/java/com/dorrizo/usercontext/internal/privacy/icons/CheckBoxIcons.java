package com.dorrizo.usercontext.internal.privacy.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * The built-in images of the permissions screens: plain placeholders read from the PNG files
 * beside this class (drawn at twice their size in dp), scaled to the screen's density.
 */
public final class CheckBoxIcons {

	private final float density;

	public CheckBoxIcons(Context context) {
		this.density = context.getResources().getDisplayMetrics().density;
	}

	/** Green square. */
	public Bitmap getCheckedIcon() {
		return read("checked.png", 32, 32);
	}

	/** Amber square. */
	public Bitmap getPressedIcon() {
		return read("pressed.png", 32, 32);
	}

	/** Grey square. */
	public Bitmap getUncheckedIcon() {
		return read("unchecked.png", 32, 32);
	}

	/** Orange disc for the debug row. */
	public Bitmap getDebugIcon() {
		return read("debug.png", 24, 24);
	}

	/** Right-pointing grey triangle. */
	public Bitmap getArrowIcon() {
		return read("arrow.png", 16, 16);
	}

	/** Light blue disc, the "more detail" mark. */
	public Bitmap getDetailIcon() {
		return read("detail.png", 24, 24);
	}

	/** White left-pointing triangle of the header's close control. */
	public Bitmap getHeaderIcon() {
		return read("header.png", 24, 24);
	}

	/** Blue bar with the word "About", the SDK's logo link. */
	public Bitmap getGimbalLogo() {
		return read("about.png", 80, 24);
	}

	/** Purple bar with the word "Privacy", the privacy seal's logo link. */
	public Bitmap getTrusteLogo() {
		return read("privacy.png", 80, 24);
	}

	private Bitmap read(String name, int widthDp, int heightDp) {
		try (InputStream in = CheckBoxIcons.class.getResourceAsStream(name)) {
			return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), px(widthDp), px(heightDp), true);
		} catch (IOException e) {
			throw new IllegalStateException(name, e);
		}
	}

	private int px(int dp) {
		return Math.max(1, Math.round(dp * density));
	}
}
