package com.lormeno.mobileapp.modules.lists.photogallery;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Uploads a gallery photo with its comment as a multipart form: one text field per key of the
 * comment JSON and the picture as the file field "image". Runs on its own thread and reports to
 * the handler with what 1 (started) and 3 (finished); the answer is then in getHttpResponse and
 * getHttpResponseCode.
 */
public class PGImageUpload {

    public static final int MSG_UPLOAD_STARTED = 1;
    public static final int MSG_UPLOAD_FINISHED = 3;

    private static final String BOUNDARY = "----PGImageUpload7d9a1c";

    private final Context mContext;
    private final Handler mHandler;
    private String mImagePath;
    private volatile JSONObject mHttpResponse;
    private volatile int mHttpResponseCode;

    public PGImageUpload(SmartModuleActivity smartActivity, Handler handler) {
        mContext = smartActivity;
        mHandler = handler;
    }

    public void uploadImage(final String url, final String imagePath, final JSONObject comment) {
        mImagePath = imagePath;
        mHttpResponse = null;
        mHttpResponseCode = -1;
        mHandler.sendEmptyMessage(MSG_UPLOAD_STARTED);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    post(url, imagePath, comment);
                } catch (IOException e) {
                    DebugLog.ex(e);
                } finally {
                    mHandler.sendEmptyMessage(MSG_UPLOAD_FINISHED);
                }
            }
        }).start();
    }

    private void post(String url, String imagePath, JSONObject comment) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            if (comment != null) {
                Iterator<String> keys = comment.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n");
                    out.write(comment.optString(key).getBytes("UTF-8"));
                    out.writeBytes("\r\n");
                }
            }
            if (imagePath != null) {
                File image = new File(imagePath);
                out.writeBytes("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"image\"; filename=\""
                        + image.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
                InputStream in = new FileInputStream(image);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.writeBytes("\r\n");
            }
            out.writeBytes("--" + BOUNDARY + "--\r\n");
            out.close();

            mHttpResponseCode = connection.getResponseCode();
            InputStream body = mHttpResponseCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (body != null) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                copy(body, text);
                body.close();
                try {
                    mHttpResponse = new JSONObject(text.toString("UTF-8"));
                } catch (JSONException e) {
                    DebugLog.d("upload answer is not JSON", text);
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void copy(InputStream in, java.io.OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public JSONObject getHttpResponse() {
        return mHttpResponse;
    }

    public int getHttpResponseCode() {
        return mHttpResponseCode;
    }

    /**
     * Deletes the uploaded photo's local file when it is the app's own capture (the JPG the camera
     * path saves in the app's storage); a photo picked from the gallery stays.
     */
    public void deleteImage() {
        File pictures = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (mImagePath != null && (mImagePath.startsWith(mContext.getFilesDir().getPath())
                || (pictures != null && mImagePath.startsWith(pictures.getPath())))) {
            new File(mImagePath).delete();
        }
    }
}
