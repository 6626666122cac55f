package com.lormeno.mobileapp.components.gimbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextPlaceConnectorFactory;
import com.dorrizo.usercontext.protocol.Place;
import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.gimbal.demo_ui.GimbalPlaceData;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** Place events and content of the SDK reach the app's screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class, shadows = AppTestSupport.AppConfigResources.class)
public class GimbalPlaceEventTest {
    /**
     * A fix at the user's private place "Home", marked "audio at place", where the organization's
     * shop is too: the app shows the place audio panel and plays the arrival sound of the device's
     * storage, and the alert of the shop's content, which the SDK hands over with the place events.
     */
    @Test
    public void aFixAtAPlacePlaysItsSoundAndShowsThePlacesContent() throws Exception {
        LoopbackServer sdk = new LoopbackServer();
        LoopbackServer backOffice = new LoopbackServer();
        SmartModuleActivity activity = AppTestSupport.startSdkApp(sdk, backOffice);
        AppTestSupport.acceptSdkTerms(activity, sdk, backOffice);
        sdk.replyTo("/users/5/placebubble", 200, "{\"organizationPlaces\":[{\"id\":7,\"organizationId\":3,\"name\":\"Shop\","
                + "\"geoFenceCircle\":{\"location\":{\"latitude\":52.0,\"longitude\":4.0},\"radius\":100}}]}");
        sdk.replyTo("/users/5/content/search", 200, "[{\"uuid\":\"u1\",\"campaignId\":\"c1\",\"title\":\"Welcome to the shop\"}]");
        ContextPlaceConnectorFactory.get(activity).allOrganizationPlaces(new Callback<List<Place>>() {
            @Override
            public void success(List<Place> places) {
            }

            @Override
            public void failure(int code, String message) {
            }
        });
        activity.mGimbalMgr.showPrivatePlaces();
        AppTestSupport.waitUntil(() -> GimbalEngine.sPvtPlaceList != null);
        activity.mGimbalMgr.createPrivatePlace(new GimbalPlaceData("Home", null, 100, 52.0, 4.0, 0, null, true, false));
        AppTestSupport.waitUntil(() -> !GimbalEngine.sPvtPlaceList.isEmpty());

        // the device's arrival sound, which the player gets to play
        File sound = new File(Environment.getExternalStorageDirectory(), "Music/goodMorning.wav");
        sound.getParentFile().mkdirs();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[800]), new AudioFormat(8000, 8, 1, true, false), 800),
                AudioFileFormat.Type.WAVE, sound);
        DataSource arrival = DataSource.toDataSource(activity, Uri.parse(sound.getPath()));
        ShadowMediaPlayer.addMediaInfo(arrival, new ShadowMediaPlayer.MediaInfo(100, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        AppTestSupport.simulateFix(activity, 52.0, 4.0);
        // the SDK works off the app's thread: its place events and the content it fetched wait there together
        sdk.take("/users/5/content/search");
        Thread.sleep(1000);
        AppTestSupport.waitUntil(() -> "Welcome to the shop".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        sdk.stop();
        backOffice.stop();

        assertEquals("Welcome to the shop", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gimbalPlaceAudio).getVisibility());
        assertEquals("AT Home", ((TextView) activity.findViewById(R.id.gimbalPlaceAudio_msg)).getText().toString());
        assertFalse(((TextView) activity.findViewById(R.id.gimbalPlaceAudio_time)).getText().toString().isEmpty());
        // the shop is not marked: only Home's sound plays
        assertEquals(1, players.size());
        assertEquals(arrival, players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
