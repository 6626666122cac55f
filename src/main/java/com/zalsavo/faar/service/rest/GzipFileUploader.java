/*
 * Posts a file's contents to a URL and gzips the body only when that makes it smaller. Any status
 * other than 200 is treated as an IOException. The whole file is read into memory and compressed
 * in memory before the request goes out through the injected HTTP client.
 */
package com.zalsavo.faar.service.rest;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GzipFileUploader {

    private static final PublicLogger logger = PublicLoggerFactory.getLogger(GzipFileUploader.class);
    private final DefaultHttpClient httpClient;

    public GzipFileUploader(DefaultHttpClient httpClient)
    {
        this.httpClient = httpClient;
    }
    
    public final void upload(String url, File file)
            throws IOException 
    {
        HttpPost post = new HttpPost(url);
        
        // Sends the device's default time zone ID and a fixed platform name with every upload.
        post.setHeader("X-Client-Timezone", TimeZone.getDefault().getID());
        post.setHeader("X-Client-Platform", "android");
        post.setHeader("Content-Type", "text/plain");

        byte[] buffer = new byte[(int) file.length() ];
        BufferedInputStream in = new BufferedInputStream(
                new FileInputStream(file));
        in.read(buffer, 0, buffer.length);
        in.close();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zout = new GZIPOutputStream(out);
        zout.write(buffer);
        // Closing the gzip stream writes its trailer, so the bytes must be taken from out only
        // after this close.
        zout.close(); 
        byte[] gzippedBytes = out.toByteArray();
        // Example: 10,000 bytes of text that compress to 2,000 are sent gzipped with a
        // Content-Encoding header. A file that does not shrink, such as an empty one, gets a gzip
        // header larger than zero bytes, so its raw file is sent without that header.
        if (gzippedBytes.length < buffer.length) 
        {
            post.setEntity(new ByteArrayEntity(gzippedBytes));
            post.setHeader("Content-Encoding", "gzip");
        } else {
            post.setEntity(new FileEntity(file, "text/plain"));
        }
    
        HttpResponse r = httpClient.execute(post);
        
        try {
            int status = r.getStatusLine().getStatusCode();
            // A non-200 status fails the upload as an I/O error does, so the caller keeps the file.
            if (status != HttpStatus.SC_OK) {
                logger.error("Post failed with status: " + status);
                throw new IOException("Post failed with status: " + status);
            }
        } finally {
            // Consuming the response body in finally releases the connection even when the status
            // check throws.
            if (r.getEntity() != null) {
                r.getEntity().consumeContent();
            }
        }
    }
    
    
}
