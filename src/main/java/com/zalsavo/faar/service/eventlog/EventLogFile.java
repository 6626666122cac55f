package com.zalsavo.faar.service.eventlog;

import android.content.Context;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.GzipFileUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The client event log: one serialized event a line in a file of the app's files directory. An
 * upload sends what was written so far and starts a new file; events written meanwhile go to the
 * new file, and a failed upload puts the sent events back in front of them.
 */
public class EventLogFile {
    private final File file;
    private final File sending;
    private final GzipFileUploader uploader;

    public EventLogFile(String fileName, Context context, GzipFileUploader uploader) {
        this.file = context.getFileStreamPath(fileName);
        this.sending = context.getFileStreamPath(fileName + ".upload");
        this.uploader = uploader;
    }

    public synchronized void write(String line) {
        try {
            OutputStream out = new FileOutputStream(file, true);
            try {
                out.write((line + "\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write event log " + file, e);
        }
    }

    /**
     * Uploads on a background thread; success carries the URL.
     */
    public void upload(final String url, final ServiceCallback<String> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (takeForSending()) {
                        uploader.upload(url, sending);
                        sending.delete();
                    }
                } catch (IOException e) {
                    putBack();
                    callback.failure(10001, e.getMessage());
                    return;
                }
                callback.success(url);
            }
        }, "EventLogUpload").start();
    }

    /**
     * False when nothing is waiting to be sent.
     */
    private synchronized boolean takeForSending() {
        if (!sending.exists()) {
            if (!file.exists() || file.length() == 0) {
                return false;
            }
            file.renameTo(sending);
        }
        return true;
    }

    private synchronized void putBack() {
        try {
            if (file.exists()) {
                OutputStream out = new FileOutputStream(sending, true);
                InputStream in = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                    out.close();
                }
            }
            sending.renameTo(file);
        } catch (IOException e) {
            // the unsent events stay in the upload file and go with the next upload
        }
    }
}
