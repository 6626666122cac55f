package com.dorrizo.usercontext.internal.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.privateapi.ContextConnectorNotifierFactory;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's content receiver hands content and permission changes to its listeners on their
 * thread; a removed listener hears nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentReceiverTest {

    @Test
    public void contentAndPermissionsReachRegisteredListeners() {
        final List<Object> heard = new ArrayList<Object>();
        ContentListener contentListener = new ContentListener() {
            public void contentEvent(ContentEvent contentEvent) {
                heard.add(contentEvent);
            }
        };
        PermissionChangeListener permissionListener = new PermissionChangeListener() {
            public void permissionChanged(ContextConnectorPermissions permissions) {
                heard.add(permissions);
            }
        };
        InternalContentConnectorReceiver receiver = ContextConnectorNotifierFactory.buildContentConnectorNotifier();
        receiver.addContentListener(contentListener);
        receiver.addPermissionChangeListener(permissionListener);

        ContentEvent event = new ContentEvent();
        ContextConnectorPermissions permissions = new ContextConnectorPermissions(true, false, true);
        receiver.notifyContent(event);
        receiver.notifyPermissionChanged(permissions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
        assertSame(event, heard.get(0));
        assertSame(permissions, heard.get(1));

        receiver.removeContentListener(contentListener);
        receiver.removePermissionChangeListener(permissionListener);
        receiver.notifyContent(event);
        receiver.notifyPermissionChanged(permissions);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
    }
}
