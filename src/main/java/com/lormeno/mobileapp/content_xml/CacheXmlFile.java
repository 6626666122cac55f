package com.lormeno.mobileapp.content_xml;

import android.content.Context;

import com.lormeno.mobileapp.config_data.ParseConfigDataUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A module's content XML kept in a file for parsing. Without a file name the file is
 * "content_cache_<thread id>.xml", so downloads running on different threads do not share one, and
 * it starts empty, so nothing an earlier download left is parsed; without a directory it is the
 * app's cache directory.
 */
public class CacheXmlFile
{
	private final File mFile;

	public CacheXmlFile(Context context, String fileName, String dirPath)
	{
		File dir = dirPath != null ? new File(dirPath) : context.getCacheDir();
		String name = fileName != null ? fileName : "content_cache_" + Thread.currentThread().getId() + ".xml";
		mFile = new File(dir, name);
		if (fileName == null)
			mFile.delete();
	}

	/** Replaces the file's content by the text. */
	public void storeCacheXml(String xml)
	{
		try {
			storeCacheXml(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (IOException e) {
			DebugLog.ex(e);
		}
	}

	/** Replaces the file's content by the stream's, and closes the stream. */
	public void storeCacheXml(InputStream in) throws IOException
	{
		if (in == null)
			return;
		mFile.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(mFile);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			out.close();
			in.close();
		}
	}

	public boolean exists()
	{
		return mFile.isFile();
	}

	/** A stream of the stored XML, or null when nothing is stored. */
	public InputStream openInputStream()
	{
		try {
			return exists() ? new FileInputStream(mFile) : null;
		} catch (IOException e) {
			DebugLog.ex(e);
			return null;
		}
	}

	/**
	 * The "rootNodeId" value of the stored XML, or null; with deleteFile the file is removed
	 * afterwards.
	 */
	public String getRootNodeIdFromCacheXML(boolean deleteFile)
	{
		String result = null;
		InputStream in = openInputStream();
		if (in != null) {
			try {
				XmlPullParser parser = ParseConfigDataUtils.getXmlPullParser(in);
				if (parser != null)
					result = ParseConfigDataUtils.parseRootNodeId(parser);
			} finally {
				close(in);
			}
		}
		if (deleteFile)
			mFile.delete();
		return result;
	}

	static void close(InputStream in)
	{
		try {
			in.close();
		} catch (IOException e) {
			DebugLog.ex(e);
		}
	}
}
