package com.dorrizo.usercontext.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.dorrizo.usercontext.privateapi.BackwardsCompatibleProcessorFactoryHidingPlace;
import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.ServiceContainer;
import com.zalsavo.gojira.denali.location.FaarLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.lormeno.mobileapp.AppTestSupport;
import com.lormeno.mobileapp.SmartApplication;
import org.robolectric.RuntimeEnvironment;

/**
 * The context service publishes the container, and a bound starter's holder hands out the
 * container's own components, each under its own getter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SmartApplication.class) // binds the service itself
public class ServiceBindingTest {

    @Test
    public void boundHolderHandsOutTheContainersComponents() {
        Application app = RuntimeEnvironment.getApplication();
        AppTestSupport.bindSdkService();
        ServiceContainer core = ServiceContainer.getInstance(app);
        assertSame(core, BackwardsCompatibleProcessorFactoryHidingPlace.get());

        new FaarLocationManager(app);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ServiceComponent holder = (ServiceComponent) shadowOf(app).getBoundServiceConnections().get(0);
        assertNotNull(shadowOf(app).getNextStartedService());
        assertSame(core.getPlaceMapper(), holder.getPlaceMapper());
        assertSame(core.getUserAgentCache(), holder.getUserAgentCache());
        assertSame(core.getBleStatus(), holder.getBleStatus());
        assertSame(core.getPushStatus(), holder.getPushStatus());
        assertSame(core.getLocationHistory(), holder.getLocationHistory());
        assertSame(core.getLocationService(), holder.getLocationService());
    }
}
