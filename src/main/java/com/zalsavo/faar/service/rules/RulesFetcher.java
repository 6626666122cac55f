/*
 * Downloads the rules file over HTTP with a client supplied by the caller, sending the caller's
 * current version tag as a request header. A 200 response streams its body into the caller's file
 * stream; any other status has its body consumed instead. The returned tag is the response's Etag
 * header when present, otherwise the tag passed in.
 */
package com.zalsavo.faar.service.rules;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class RulesFetcher {

    private final static PrivateLogger log = PrivateLoggerFactory.getLogger(RulesFetcher.class);

    private final DefaultHttpClient httpClient;

    public RulesFetcher(DefaultHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public final String fetch(String url, String etag, FileOutputStream outStream) throws IOException {
        log.debug("GET - {}", url);

        HttpGet httpGet = new HttpGet(url);
        // The stored version goes out in a header named ETag, and the server's answer decides
        // whether a body follows.
        httpGet.addHeader("ETag", etag);
        HttpResponse response = httpClient.execute(httpGet);
        int statusCode = response.getStatusLine().getStatusCode();
        log.debug("Requested rules file update from version {} - status: {}", etag, statusCode);
        if (statusCode == HttpStatus.SC_OK) {
            writeTo(outStream, response);
        } else {
            // Consuming the entity reads it to the end so the client can release the connection.
            EntityUtils.consume(response.getEntity());
        }
        // Header lookup in this HttpClient API ignores case, so an "ETag" response header also
        // matches.
        Header header = response.getFirstHeader("Etag");

        // With no header the input tag is returned unchanged, which the caller reads as no new
        // rules.
        if (header == null) {
            log.debug("Old rules file still valid - version: {}", etag);
        } else {
            String newEtag = header.getValue();
            log.debug("New rules file version: {}", newEtag);
            etag = newEtag;
        }

        return etag;
    }

    private static void writeTo(FileOutputStream outStream, HttpResponse response) throws IOException {

        InputStream in = response.getEntity().getContent();
        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[1024];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                log.debug("reading rules........");
                outStream.write(buffer, 0, count);
            }
        } finally {
            // Both the caller's file stream and the response stream are closed here, even if a
            // read or write fails.
            outStream.close();
            in.close();
        }
    }


}
