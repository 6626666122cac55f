package com.lormeno.mobileapp.utilities.cache;

import android.content.Context;

import com.lormeno.mobileapp.utilities.FileIOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Module config and content shipped with the app, in the assets: "cache/<mboId>/config.json" and
 * "cache/<mboId>/content.xml". A shipped config is used instead of downloading one; shipped content
 * fills a module's table when nothing could be downloaded.
 */
public final class CacheManager
{
	private static final String CONFIG_FORMAT = "cache/%s/config.json";
	private static final String CONTENT_FORMAT = "cache/%s/content.xml";

	private CacheManager() {}

	/** The shipped config JSON of the module, or null. */
	public static String getConfiguration(Context context, String mboId)
	{
		return FileIOUtils.readAssetTextFile(context, String.format(CONFIG_FORMAT, mboId));
	}

	/** The shipped content XML of the module; IOException when there is none. */
	public static InputStream getContent(Context context, String mboId) throws IOException
	{
		return context.getAssets().open(String.format(CONTENT_FORMAT, mboId));
	}
}
