package com.lormeno.mobileapp.components.gimbal;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.ListFragment;

import com.dorrizo.usercontext.protocol.Place;
import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalEnterPlaceAlert;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalPlaceData;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalPvtPlaceListActivity;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The private place list has its own manager next to the app's: the SDK's answers to its requests
 * reach it, so the list shows the places and a created place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class GimbalPlaceListTest {
    private final LoopbackServer sdk;
    private final LoopbackServer backOffice;

    public GimbalPlaceListTest() throws Exception {
        sdk = new LoopbackServer();
        backOffice = new LoopbackServer();
    }

    @After
    public void stop() {
        sdk.stop();
        backOffice.stop();
    }

    @Test
    public void theListShowsThePlacesAndANewOne() {
        AppTestSupport.acceptSdkTerms(AppTestSupport.startSdkApp(sdk, backOffice), sdk, backOffice);

        final GimbalPvtPlaceListActivity places = Robolectric.buildActivity(GimbalPvtPlaceListActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> places.getSupportFragmentManager().findFragmentById(R.id.gimbalPvtPlaceActivity) != null);
        final ListFragment list = (ListFragment) places.getSupportFragmentManager().findFragmentById(R.id.gimbalPvtPlaceActivity);
        assertEquals(0, list.getListAdapter().getCount());

        new GimbalEnterPlaceAlert(places).showAlert(new GimbalPlaceData("Home", null, 100, 47.37, 8.54, 0, null, false, false));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitUntil(() -> list.getListAdapter().getCount() > 0);
        assertEquals("Home", ((Place) list.getListAdapter().getItem(0)).getPlaceName());
    }

    @Test
    public void aCommaInTheLatitudeShowsInvalidData() {
        AppTestSupport.acceptSdkTerms(AppTestSupport.startSdkApp(sdk, backOffice), sdk, backOffice);

        final GimbalPvtPlaceListActivity places = Robolectric.buildActivity(GimbalPvtPlaceListActivity.class).setup().get();
        AppTestSupport.waitUntil(() -> places.getSupportFragmentManager().findFragmentById(R.id.gimbalPvtPlaceActivity) != null);

        new GimbalEnterPlaceAlert(places).showAlert(new GimbalPlaceData("Home", null, 100, 47.37, 8.54, 0, null, false, false));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        AppTestSupport.findEditText(dialog.getWindow().getDecorView(), "Latitude").setText("47,37");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Invalid data", ShadowToast.getTextOfLatestToast());
    }
}
