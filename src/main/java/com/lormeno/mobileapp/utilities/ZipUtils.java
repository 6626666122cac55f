package com.lormeno.mobileapp.utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip archives into a target directory: the folders (unzipDirectorys), the files
 * (unzipFiles), or both (unzip). Entries that would land outside the target directory are
 * refused.
 */
public class ZipUtils
{
	private final File mTargetDir;

	public ZipUtils(String targetDir)
	{
		mTargetDir = new File(targetDir);
	}

	/** Creates the archive's folders; closes the stream. */
	public void unzipDirectorys(InputStream zipStream) throws IOException
	{
		extract(zipStream, true, false);
	}

	/** Writes the archive's files (with their folders); closes the stream. */
	public void unzipFiles(InputStream zipStream) throws IOException
	{
		extract(zipStream, false, true);
	}

	/** Unpacks the zip file at the path. */
	public void unzip(String zipPath) throws IOException
	{
		extract(new FileInputStream(zipPath), true, true);
	}

	private void extract(InputStream zipStream, boolean dirs, boolean files) throws IOException
	{
		ZipInputStream zis = new ZipInputStream(zipStream);
		try {
			byte[] buf = new byte[8192];
			for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
				File target = new File(mTargetDir, entry.getName());
				if (!target.getCanonicalPath().startsWith(mTargetDir.getCanonicalPath() + File.separator))
					throw new IOException("zip entry outside the target: " + entry.getName());
				if (entry.isDirectory()) {
					if (dirs && !target.isDirectory() && !target.mkdirs())
						throw new IOException("cannot create " + target);
				} else if (files) {
					File parent = target.getParentFile();
					if (!parent.isDirectory() && !parent.mkdirs())
						throw new IOException("cannot create " + parent);
					OutputStream out = new FileOutputStream(target);
					try {
						int n;
						while ((n = zis.read(buf)) > 0)
							out.write(buf, 0, n);
					} finally {
						out.close();
					}
				}
			}
		} finally {
			zis.close();
		}
	}
}
