package com.lormeno.mobileapp.modules.lists.photogallery;

import static com.lormeno.mobileapp.AppTestSupport.findText;
import static com.lormeno.mobileapp.AppTestSupport.runAppServices;
import static com.lormeno.mobileapp.AppTestSupport.startApp;
import static com.lormeno.mobileapp.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.splash.SplashScreenModuleTest;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A photo gallery module from the app's start: a picked photo is commented (on a screen below the bar, over the list), uploaded (and kept) and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class PhotoGalleryModuleTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final LoopbackServer mServer;

    public PhotoGalleryModuleTest() throws Exception {
        mServer = new LoopbackServer();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    private static Fragment shown(SmartModuleActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    private static String photos(String... annotations) {
        StringBuilder xml = new StringBuilder("<content><items>");
        for (int i = 0; i < annotations.length; i++)
            xml.append("<item guid=\"p").append(i).append("\"><Annotation>").append(annotations[i]).append("</Annotation></item>");
        return xml.append("</items></content>").toString();
    }

    @Test
    public void aPickedPhotoIsCommentedUploadedAndListed() throws Exception {
        final SmartModuleActivity activity = startApp("{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},"
                + "\"appFeatures\":{\"standAloneMode\":true},\"modules\":["
                + "{\"id\":\"gallery\",\"mboid\":\"pg1\",\"dataType\":\"PhotoGallery\",\"configurl\":\"" + mServer.url() + "pg.json\"}]}");
        String config = "{\"sourceURL\":\"" + mServer.url() + "photos\",\"fields\":[{\"col_name\":\"Annotation\",\"datatype\":\"text_label\"}],"
                + "\"content_item_meta\":{\"contentItemXPath\":\"/content/items/item\"},"
                + "\"dcmOptions\":{\"create\":{\"url\":\"" + mServer.url() + "upload\"}}}";
        mServer.reply(200, config); // for the app's front loader, then for the module
        mServer.reply(200, config);
        mServer.reply(200, photos("Harbour"));
        runAppServices();
        ListView list = ((PGListFragment) activity.getSupportFragmentManager().findFragmentByTag(PGListFragment.TAG)).getListView();
        assertEquals(1, list.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.options_menu_item_camera);
        ShadowLooper.idleMainLooper();
        File photo = mFolder.newFile("photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shown(activity, R.id.module_layout).getView().findViewById(R.id.smart_camera_button_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();

        assertEquals(PGCommentFragment.class, shown(activity, R.id.module_layout).getClass());
        // the comment screen starts below the bar, over the list, and a tap on its field reaches it
        AppTestSupport.assertBelowTheBar(activity, shown(activity, R.id.module_layout).getView());
        int[] top = new int[2];
        EditText comments = (EditText) activity.findViewById(R.id.pg_caption_comments);
        comments.getLocationInWindow(top);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, top[0] + 10, top[1] + 10, 0));
        assertTrue(comments.isFocused());
        comments.setText("Nice view");
        mServer.reply(200, "{\"STATUS\":\"Success\"}");
        activity.findViewById(R.id.pg_caption_submit).performClick();
        waitUntil(() -> shown(activity, R.id.module_layout) instanceof PhotoGalleryModule);
        for (int i = 0; i < 3; i++)
            mServer.take();
        String upload = mServer.take().body;
        assertTrue(upload.contains("name=\"Annotation\"\r\n\r\nNice view"));
        assertTrue(upload.contains("filename=\"photo.png\""));
        assertTrue(photo.exists()); // the user's own photo stays

        mServer.reply(200, photos("Harbour", "Nice view"));
        runAppServices();
        list = ((PGListFragment) activity.getSupportFragmentManager().findFragmentByTag(PGListFragment.TAG)).getListView();
        assertEquals("Nice view", list.getAdapter().getItem(1));

        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(PGDetailFragment.class, shown(activity, R.id.view_content).getClass());
        assertNotNull(findText(activity.findViewById(R.id.view_content), "Nice view"));
    }
}
