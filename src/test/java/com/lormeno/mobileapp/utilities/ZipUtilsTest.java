package com.lormeno.mobileapp.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static byte[] zip(String... nameText) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (int i = 0; i < nameText.length; i += 2) {
			out.putNextEntry(new ZipEntry(nameText[i]));
			out.write(nameText[i + 1].getBytes("UTF-8"));
		}
		out.close();
		return bytes.toByteArray();
	}

	@Test
	public void appletFilesAreUnpackedButNoEntryLeavesTheTarget() throws Exception {
		File target = tmp.newFolder("applet");
		ZipUtils zip = new ZipUtils(target.getPath());
		zip.unzipFiles(new ByteArrayInputStream(zip("www/index.html", "<p>hi</p>")));
		assertEquals("<p>hi</p>", new String(Files.readAllBytes(new File(target, "www/index.html").toPath()), "UTF-8"));

		try {
			zip.unzipFiles(new ByteArrayInputStream(zip("../evil.txt", "x")));
			fail("entry outside the target was written");
		} catch (IOException expected) {
			assertFalse(new File(target.getParentFile(), "evil.txt").exists());
		}
	}
}
