package com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule;

import android.net.Uri;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Takes the images out of shared HTML: the img tags are removed from the text and their pictures
 * are fetched into local files, to be attached instead. Fetching blocks, so it runs on the
 * sharing module's worker thread.
 */
public class SharingModuleEmbeddedImageHandler {

    private static final Pattern IMG_TAG = Pattern.compile("<img\\b[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private final List<String> mImageSources = new ArrayList<String>();

    /** @return the HTML without its img tags, whose sources are kept for {@link #getImageUriAL()} */
    public String removeImageTags(String html) {
        if (html == null) {
            return null;
        }
        Matcher tags = IMG_TAG.matcher(html);
        while (tags.find()) {
            Matcher src = SRC.matcher(tags.group());
            if (src.find()) {
                mImageSources.add(src.group(1));
            }
        }
        return tags.replaceAll("");
    }

    public boolean hasImagesToLoad() {
        return !mImageSources.isEmpty();
    }

    /** @return local files holding the removed images; images that cannot be fetched are left out */
    public ArrayList<Uri> getImageUriAL() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String source : mImageSources) {
            try {
                uris.add(Uri.fromFile(fetch(source)));
            } catch (IOException e) {
                DebugLog.ex(e);
            }
        }
        return uris;
    }

    private static File fetch(String source) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
        File file = File.createTempFile("share_", ".img");
        InputStream in = null;
        OutputStream out = null;
        boolean fetched = false;
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + source);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            fetched = true;
            return file;
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            connection.disconnect();
            if (!fetched) {
                file.delete();
            }
        }
    }
}
