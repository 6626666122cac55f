package com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SharingModuleEmbeddedImageHandlerTest {

    private static final byte[] PICTURE = {1, 2, 3, 4, 5};
    private HttpServer mServer;
    private String mBase;

    @Before
    public void startServer() throws Exception {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/a.png");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? PICTURE.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(PICTURE);
                }
            }
            exchange.close();
        });
        mServer.start();
        mBase = "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    @After
    public void stopServer() {
        mServer.stop(0);
    }

    @Test
    public void imagesLeaveTheTextAndAreFetchedIntoFiles() throws Exception {
        SharingModuleEmbeddedImageHandler handler = new SharingModuleEmbeddedImageHandler();
        String text = handler.removeImageTags("Look<img src=\"" + mBase + "/a.png\"/> here<IMG alt='x' src='" + mBase + "/gone.png'>!");

        assertEquals("Look here!", text);
        ArrayList<Uri> uris = handler.getImageUriAL();
        // the missing picture is left out
        assertEquals(1, uris.size());
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(uris.get(0).getPath()).toPath()));
    }

    @Test
    public void textWithoutImagesHasNothingToLoad() {
        SharingModuleEmbeddedImageHandler handler = new SharingModuleEmbeddedImageHandler();
        assertEquals("<a href=\"x\">x</a>", handler.removeImageTags("<a href=\"x\">x</a>"));
        assertFalse(handler.hasImagesToLoad());
    }
}
