package com.lormeno.mobileapp.modules.dcm;

import static com.lormeno.mobileapp.AppTestSupport.runAppServices;
import static com.lormeno.mobileapp.AppTestSupport.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.dcm.views.DCMInputViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayViewFragment;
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

/** An augmented-reality flex module from the app's start: "add with camera" opens the overlay camera. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class FlexModuleARTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private final LoopbackServer mServer;

    public FlexModuleARTest() throws Exception {
        mServer = new LoopbackServer();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    static Fragment shownView(SmartModuleActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.view_content);
    }

    /**
     * Starts the app on the AR module served by the server and taps its "add with camera" button, which opens the
     * overlay camera (once a process: the app's singletons keep the module).
     */
    static SmartModuleActivity openOverlay(LoopbackServer mServer) throws Exception {
        SmartModuleActivity activity = startApp("{\"applicationConfig\":{" + SplashScreenModuleTest.THEME + "},"
                + "\"appFeatures\":{\"standAloneMode\":true},\"modules\":["
                + "{\"id\":\"ar\",\"mboid\":\"41\",\"dataType\":\"FlexModule\",\"configurl\":\"" + mServer.url() + "ar.json\"}]}");
        String config = "{\"rootView\":\"detailView\",\"lastContentUpdate\":50,\"fields\":[{\"col_name\":\"title\",\"datatype\":\"text_label\"}],"
                + "\"content_item_meta\":{\"contentItemXPath\":\"/content/items/item\"},"
                + "\"dcmOptions\":{\"dcmType\":\"AugmentedReality\",\"retrieve\":{\"url\":\"" + mServer.url() + "photos\"}},"
                + "\"views\":{\"detailView\":{\"theme\":{\"height\":1},\"children\":[{\"base\":{\"id\":\"cam\","
                + "\"datatype\":\"btn_add_camera_ar\",\"displayText\":\"Add\"},\"theme\":{\"width\":0.5,\"height\":0.1}}]},"
                + "\"inputView\":{\"theme\":{\"height\":1},\"children\":[]}}}";
        mServer.reply(200, config); // for the app's front loader, then for the module
        mServer.reply(200, config);
        mServer.reply(200, "<content><items></items></content>");
        runAppServices();
        mServer.take();
        mServer.take();
        assertTrue(mServer.take().uri.startsWith("/photos"));

        ((ViewGroup) shownView(activity).getView()).findViewWithTag("cam").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(FlexModuleAR.class, activity.getSupportFragmentManager().findFragmentById(R.id.module_layout).getClass());
        assertEquals(OverlayViewFragment.class, shownView(activity).getClass());
        return activity;
    }

    @Test
    public void addWithCameraOpensTheOverlayWhichHandsAPickedPhotoToTheInputForm() throws Exception {
        SmartModuleActivity activity = openOverlay(mServer);
        File photo = mFolder.newFile("photo.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shownView(activity).getView().findViewById(R.id.ar_overlay_button_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowLooper.idleMainLooper();

        Fragment input = shownView(activity);
        assertEquals(DCMInputViewFragment.class, input.getClass());
        Bitmap composite = input.getArguments().getParcelable("compositeImage");
        assertEquals(40 / 30f, composite.getWidth() / (float) composite.getHeight(), 0.05f);
    }
}
