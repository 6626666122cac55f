package com.lormeno.mobileapp.utilities.imagemanager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Bitmap helpers for the camera and photo modules. */
public final class ImageUtils
{
	private static final int MAX_IMAGE_SIDE = 1024;

	private ImageUtils() {}

	/** A file name unique to this module and moment. */
	public static String getUniqueFileName(String mboId)
	{
		return (mboId == null ? "image" : mboId) + "_" + System.currentTimeMillis() + ".jpg";
	}

	/** JPEG bytes of the picture, its longer side at most MAX_IMAGE_SIDE. */
	public static byte[] shrinkImageSize(byte[] data)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		opts.inSampleSize = ImageManager.sampleSize(opts.outWidth, opts.outHeight, MAX_IMAGE_SIDE, MAX_IMAGE_SIDE);
		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bmp == null)
			return data;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	public static Bitmap rotateImage(Bitmap image, int angle, boolean flip)
	{
		Matrix m = new Matrix();
		if (flip)
			m.preScale(-1, 1);
		m.postRotate(angle);
		return Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), m, true);
	}

	/** The image scaled to fit inside width x height, keeping its aspect ratio. */
	public static Bitmap scaleImage(Bitmap image, int width, int height, int imageWidth, int imageHeight)
	{
		if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0)
			return image;
		float scale = Math.min((float) width / imageWidth, (float) height / imageHeight);
		return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(imageWidth * scale)),
				Math.max(1, Math.round(imageHeight * scale)), true);
	}

	/** The picked image (intent data uri) scaled to the view's size; null when it cannot be read. */
	public static Bitmap getScaledBitmapFromImagePickIntent(Context context, View view, Intent data)
	{
		if (data == null || data.getData() == null)
			return null;
		try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
			Bitmap bmp = in == null ? null : BitmapFactory.decodeStream(in);
			if (bmp == null)
				return null;
			return scaleImage(bmp, view.getWidth(), view.getHeight(), bmp.getWidth(), bmp.getHeight());
		} catch (IOException | SecurityException e) {
			return null;
		}
	}

	/** File path of a media-store uri; the uri's own path when the store has no file for it. */
	public static String convertMediaUriToPath(Context context, Uri uri)
	{
		String[] proj = { MediaStore.Images.Media.DATA };
		try (Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null)) {
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				if (path != null)
					return path;
			}
		} catch (RuntimeException ignored) {
		}
		return uri.getPath();
	}
}
