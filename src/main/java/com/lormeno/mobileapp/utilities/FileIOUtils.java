package com.lormeno.mobileapp.utilities;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileIOUtils
{
	private FileIOUtils() {}

	public static String readStream(InputStream in) throws IOException
	{
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/** Text of an asset file, or null when it cannot be read. */
	public static String readAssetTextFile(Context context, String fileName)
	{
		try {
			return readStream(context.getAssets().open(fileName));
		} catch (IOException e) {
			return null;
		}
	}
}
