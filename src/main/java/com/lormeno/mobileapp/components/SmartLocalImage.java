package com.lormeno.mobileapp.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves pictures the app takes: as JPG files in the app's pictures folder "<name>" (the app name
 * when none is given), named "<prefix><time>.jpg" ("IMG_" when no prefix is given).
 */
public class SmartLocalImage
{
	private static final int JPG_QUALITY = 90;

	private final Context mContext;
	private final String mFolderName;
	private final String mFilePrefix;

	public SmartLocalImage(Context context, String folderName, String filePrefix)
	{
		mContext = context;
		mFolderName = AppUtility.isValidString(folderName) ? folderName : SmartApplication.getAppName();
		mFilePrefix = AppUtility.isValidString(filePrefix) ? filePrefix : "IMG_";
	}

	/**
	 * Writes the bitmap as a JPG; with addToGallery the media scanner is told of the file, so it
	 * shows in the gallery. The file path, or null when it could not be written.
	 */
	public String saveBitmapToImagesJPG(Bitmap bitmap, boolean addToGallery)
	{
		File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null)
			dir = mContext.getFilesDir();
		if (mFolderName != null)
			dir = new File(dir, mFolderName.replaceAll("[^\\w .-]", "_"));
		if (!dir.isDirectory() && !dir.mkdirs())
			return null;
		File file = new File(dir, mFilePrefix + System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPG_QUALITY, out))
				return null;
		} catch (IOException e) {
			DebugLog.ex(e);
			return null;
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
				DebugLog.ex(e);
			}
		}
		if (addToGallery)
			MediaScannerConnection.scanFile(mContext, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
		return file.getAbsolutePath();
	}
}
