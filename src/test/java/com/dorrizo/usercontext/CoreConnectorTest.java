package com.dorrizo.usercontext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.dorrizo.usercontext.protocol.ContextConnectorError;
import com.zalsavo.faar.service.ServiceContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's way in builds the SDK once over the service container: a fresh install reports not
 * registered.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreConnectorTest {

    @Test
    public void factoryBuildsTheSdkOnce() {
        Application app = RuntimeEnvironment.getApplication();
        ContextCoreConnector core = ContextCoreConnectorFactory.get(app);
        assertSame(core, ContextCoreConnectorFactory.get(app));

        assertFalse(core.isPermissionEnabled());
        assertEquals(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(), core.getStatus().getStatusCode());
        assertEquals(ServiceContainer.getInstance(app).getPermissionProcessor().getCoreStatus().getStatusMessage(),
                core.getStatus().getStatusMessage());
    }
}
