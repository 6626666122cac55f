package com.lormeno.mobileapp.modules.dcm;

import static com.lormeno.mobileapp.modules.dcm.FlexModuleARTest.openOverlay;
import static com.lormeno.mobileapp.modules.dcm.FlexModuleARTest.shownView;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayViewFragment;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The overlay camera of an augmented-reality flex module: a capture whose delay ends after the screen was left takes no picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class OverlayCaptureTest {

    private final LoopbackServer mServer;

    public OverlayCaptureTest() throws Exception {
        mServer = new LoopbackServer();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void leavingTheOverlayRightAfterACaptureTakesNoPictureWithTheReleasedCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        SmartModuleActivity activity = openOverlay(mServer);

        shownView(activity).getView().findViewById(R.id.ar_overlay_button_capture).performClick();
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(OverlayViewFragment.class, shownView(activity).getClass());
    }
}
