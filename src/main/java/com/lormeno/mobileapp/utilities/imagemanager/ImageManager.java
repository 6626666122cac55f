package com.lormeno.mobileapp.utilities.imagemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.global.AppConstants;

import org.apache.http.entity.mime.content.ByteArrayBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image sizes for the device, the in-memory bitmap cache keyed by url, and image data for uploads.
 */
public final class ImageManager
{
	/** Where the camera writes the picture it takes (set by ImageRetriever before it starts the camera). */
	public static Uri sOutputFileUri;

	private static File sCacheDir;

	private static final LruCache<String, Bitmap> sMemoryCache =
			new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount();
				}
			};

	private ImageManager() {}

	/** Medium images fill the screen width; thumbnails are a quarter of it. */
	public static void setupImageSizes(Activity activity)
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = Math.min(metrics.widthPixels, metrics.heightPixels);
		AppConstants.imageMediumSize = width;
		AppConstants.imageThumbnailSize = width / 4;
		sCacheDir = activity.getCacheDir();
	}

	public static void trimMemoryCache()
	{
		sMemoryCache.evictAll();
	}

	public static Bitmap getBitmapFromCache(String url)
	{
		return url == null ? null : sMemoryCache.get(url);
	}

	public static void addBitmapToCache(String url, Bitmap bitmap)
	{
		if (url != null && bitmap != null)
			sMemoryCache.put(url, bitmap);
	}

	/** Loads the image at url, through the memory cache. Null when it cannot be loaded. Not on the main thread. */
	public static Bitmap loadBitmap(String url)
	{
		Bitmap bmp = getBitmapFromCache(url);
		if (bmp != null || url == null)
			return bmp;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream()) {
				bmp = BitmapFactory.decodeStream(in);
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
		addBitmapToCache(url, bmp);
		return bmp;
	}

	/**
	 * The result of a camera or gallery request, handed to the retriever's listener. The camera writes
	 * to sOutputFileUri, so its result intent gets that uri as data.
	 */
	public static Intent processActivityResult(SmartModuleActivity activity, ImageRetriever retriever, int requestCode,
			int resultCode, Intent data)
	{
		Intent result = data != null ? data : new Intent();
		if (requestCode == ImageRetriever.IMAGE_REQUEST_OPEN_CAMERA && resultCode == Activity.RESULT_OK
				&& result.getData() == null && sOutputFileUri != null)
			result.setData(sOutputFileUri);
		if (retriever != null)
			retriever.imageRetrieved(result);
		return result;
	}

	/** Bitmap of the file, sampled down to about reqWidth x reqHeight. */
	public static Bitmap decodeSampledBitmapFromFile(Context context, String path, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, reqWidth, reqHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	static int sampleSize(int width, int height, int reqWidth, int reqHeight)
	{
		int size = 1;
		if (reqWidth <= 0 || reqHeight <= 0)
			return size;
		while (width / (size * 2) >= reqWidth && height / (size * 2) >= reqHeight)
			size *= 2;
		return size;
	}

	/** JPEG of the image file at path, its longer side at most maxSize; null when there is no image. */
	public static ByteArrayBody getImageDataByteArray(String path, int maxSize)
	{
		Bitmap bmp = decodeSampledBitmapFromFile(null, path, maxSize, maxSize);
		return toBody(bmp, new File(path).getName());
	}

	/** Same as getImageDataByteArray for a content uri (as the camera or gallery gives). */
	public static ByteArrayBody getImageDataByteArrayByURL(Context context, String uri, int maxSize)
	{
		try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
			Bitmap bmp = null;
			if (in != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, opts);
				opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxSize, maxSize);
				opts.inJustDecodeBounds = false;
				try (InputStream in2 = context.getContentResolver().openInputStream(Uri.parse(uri))) {
					bmp = in2 == null ? null : BitmapFactory.decodeStream(in2, null, opts);
				}
			}
			return toBody(bmp, Uri.parse(uri).getLastPathSegment() + ".jpg");
		} catch (IOException | SecurityException e) {
			return null;
		}
	}

	private static ByteArrayBody toBody(Bitmap bmp, String fileName)
	{
		if (bmp == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, out);
		return new ByteArrayBody(out.toByteArray(), "image/jpeg", fileName);
	}

	/** Writes the cached bitmap of url to fileName in the cache folder; its path, or null when it is not cached. */
	public static String saveFromCacheToFile(String url, String fileName)
	{
		Bitmap bmp = getBitmapFromCache(url);
		if (bmp == null || sCacheDir == null)
			return null;
		File file = new File(sCacheDir, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
