package com.dorrizo.usercontext.internal.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.internal.handlers.PermissionChangeDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature switch reaches the app's permission listeners through the core handler, on the
 * listener's own thread, and only for the notifier of that feature's name.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPermissionTest {

    @Test
    public void subscriptionSwitchReachesListenersByName() {
        final List<Boolean> heard = new ArrayList<Boolean>();
        ConnectorPermissionChangeListener listener = new ConnectorPermissionChangeListener() {
            public void permissionChanged(Boolean enabled) {
                heard.add(enabled);
            }
        };
        PermissionChangeNotifier subscription = new PermissionChangeNotifier("SUBSCRIPTION", new PermissionChangeDispatcher());
        subscription.addConnectorPermissionChangeListener(listener);
        CoreHandler handler = new DefaultCoreHandler();
        handler.addListener(subscription);
        handler.addListener(new PermissionChangeNotifier("OTHER", new PermissionChangeDispatcher()));

        handler.setFeatureEnabled("SUBSCRIPTION", true);
        assertEquals(0, heard.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
        assertEquals(Boolean.TRUE, heard.get(0));

        handler.setFeatureEnabled("OTHER", false);
        subscription.removeConnectorPermissionChangeListener(listener);
        handler.setFeatureEnabled("SUBSCRIPTION", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }
}
