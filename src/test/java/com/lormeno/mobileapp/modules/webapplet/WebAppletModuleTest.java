package com.lormeno.mobileapp.modules.webapplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** A web applet module unpacks its applet and shows the applet's index page; a mail link in it opens a mail with its fields. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.AppConfigResources.class)
public class WebAppletModuleTest {

    /** Starts the app whose first module is the applet "mbw" and returns the activity. */
    private static SmartModuleActivity startApplet(boolean appletCached) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ModuleConfigJsonPrefs.getInstance(app).saveModuleConfigJsonString("mbw",
                "{\"sourceZipVersion\":1,\"sourceZipURL\":\"http://127.0.0.1:9/applet.zip\"}");
        if (appletCached) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(app.getCacheDir(), "applet_mbw.zip")))) {
                zip.putNextEntry(new ZipEntry("index.html"));
                zip.write("<html>applet</html>".getBytes("UTF-8"));
                zip.closeEntry();
            }
            WebAppletPrefs appletPrefs = new WebAppletPrefs(app, WebAppletPrefs.formatWebAppletPrefsFile("mbw"));
            appletPrefs.commitWebAppletVersion(1);
            appletPrefs.commitWebAppletZipLocal(true);
        }
        SmartModuleActivity activity = AppTestSupport.startApp("{\"applicationConfig\":{" + com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest.THEME + "},\"appFeatures\":{\"standAloneMode\":true},"
                + "\"modules\":[{\"id\":\"web\",\"mboid\":\"mbw\",\"dataType\":\"Applet\",\"version\":\"1\"}]}");
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void theCachedAppletIsUnpackedAndItsIndexPageLoaded() throws Exception {
        SmartModuleActivity activity = startApplet(true);

        String location = WebAppletModule.getUnzipFileLocation(activity.getFilesDir().getAbsolutePath(), "mbw");
        assertEquals("<html>applet</html>", new String(java.nio.file.Files.readAllBytes(new File(location, "index.html").toPath()), "UTF-8"));
        WebView webView = (WebView) activity.findViewById(R.id.generic_webpage);
        assertEquals("file:///" + location + "index.html", shadowOf(webView).getLastLoadedUrl());
        // the applet's scripts may not read other local files or send them anywhere
        assertFalse(webView.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());
    }

    @Test
    public void aMailLinkInTheAppletFillsTheMailFieldsThatTheLinkNames() throws Exception {
        SmartModuleActivity activity = startApplet(true);
        WebView webView = (WebView) activity.findViewById(R.id.generic_webpage);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:accounts@bank.com?subject=Hi&bcc=boss@bank.com");

        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"accounts@bank.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{""}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertArrayEquals(new String[]{"boss@bank.com"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
    }

    @Test
    public void anAppletWithNoZipShowsNothing() throws Exception {
        SmartModuleActivity activity = startApplet(false);
        Fragment content = activity.getSupportFragmentManager().findFragmentById(R.id.view_content);
        assertNull(content);
    }
}
