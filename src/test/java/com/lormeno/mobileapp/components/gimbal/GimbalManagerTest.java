package com.lormeno.mobileapp.components.gimbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;


import com.lormeno.mobileapp.AppTestSupport;
import com.zalsavo.faar.service.LoopbackServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The manager drives the context SDK and reports its answers to the screen's handler. */
@RunWith(RobolectricTestRunner.class)
public class GimbalManagerTest {

    @Test
    public void statusAndEnableGoThroughTheSdk() throws Exception {
        LoopbackServer server = new LoopbackServer();
        server.serveTheSdk();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<Bundle> answers = new ArrayList<Bundle>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.getData());
            }
        };
        GimbalManager manager = new GimbalManager(activity, handler);

        assertTrue(manager.getGimbalStatus(), manager.getGimbalStatus().startsWith("Status "));
        assertFalse(manager.isGimbalEnabled());
        // the user never turned the services on
        assertFalse(manager.initGimbalMgr());

        // the SDK's server turns down the new user's registration
        server.reply(500, "");
        manager.enableGimbal();
        AppTestSupport.waitUntil(() -> !answers.isEmpty());
        server.stop();
        LoopbackServer.Request registration = server.take();
        assertEquals("POST /users", registration.method + " " + registration.uri);
        Bundle answer = answers.get(answers.size() - 1);
        assertEquals(GimbalEngine.ACTION_ENABLE_GIMBAL, answer.getInt("gimbal_request_id"));
        assertFalse(answer.getBoolean("gimbal_success"));
        assertNotNull(answer.getString("gimbal_error_msg"));
    }
}
