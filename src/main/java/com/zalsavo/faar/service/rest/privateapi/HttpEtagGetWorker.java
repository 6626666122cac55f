/*
 * Fetches a URL on a new thread with a conditional GET that sends the ETag cached for that URL. On
 * 200 it caches the new ETag and passes the response stream to the callback. On 304 it passes
 * null. Any other status or exception reports a failure with NETWORK_ERROR.
 */
package com.zalsavo.faar.service.rest.privateapi;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.ServiceCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class HttpEtagGetWorker {

    public static final int NETWORK_ERROR = 10001;
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(HttpEtagGetWorker.class);
    /**
     * Static counter used only to name threads HttpGet-1, HttpGet-2 and so on.
     */
    private static int threadCount = 0;
    private final EtagCache etagCache;

    public HttpEtagGetWorker(EtagCache etagCache) {
        this.etagCache = etagCache;
    }

    public void getTargets(final String targetUrl, final ServiceCallback<InputStream> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url = null;
                try {
                    // Only spaces are encoded, to %20. The cache is keyed by the original
                    // targetUrl, not the encoded one.
                    url = new URL(targetUrl.replaceAll(" ", "%20"));
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setDoInput(true);
                    urlConnection.setRequestProperty("If-None-Match", etagCache.geteTag(targetUrl));
                    urlConnection.connect();
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        List<String> eTags = urlConnection.getHeaderFields().get("ETag");
                        InputStream inputStream = urlConnection.getInputStream();

                        // A tag is stored only when the header is present and a stream was
                        // obtained, and only the first ETag value is kept.
                        if (eTags != null && !eTags.isEmpty() && inputStream != null) {
                            etagCache.put(targetUrl, eTags.get(0));
                        }

                        // The stream is handed over unread.
                        callback.success(inputStream);

                    } else if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                        // Null tells the caller that the content has not changed since the cached
                        // tag.
                        callback.success(null);
                    } else {
                        callback.failure(NETWORK_ERROR, "Fail to get file from url:" + url);
                    }

                } catch (Throwable t) {
                    logger.error(t.getMessage(), t);
                    // Falls back to a message naming the URL when the exception carries no message
                    // of its own.
                    if (t.getMessage() != null) {
                        callback.failure(NETWORK_ERROR, t.getMessage());
                    } else {
                        callback.failure(NETWORK_ERROR, "Fail to get file from url:" + targetUrl);
                    }
                }
            }
        }, "HttpGet-" + (++threadCount)).start();
    }

}
