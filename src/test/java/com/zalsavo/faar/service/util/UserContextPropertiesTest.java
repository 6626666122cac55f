package com.zalsavo.faar.service.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserContextPropertiesTest {
    @Test
    public void manifestMetaDataOverridesTheDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        UserContextProperties defaults = new UserContextProperties(app);
        assertTrue(defaults.isServerMode());
        assertEquals("http://127.0.0.1:8080/assets/", defaults.getBaseAssetUrl());

        Bundle metaData = new Bundle();
        metaData.putString("com.dorrizo.usercontext.clientMode", "client");
        metaData.putBoolean("com.dorrizo.usercontext.clientOnlyMode", true);
        metaData.putString("com.dorrizo.usercontext.baseServiceUrl", "https://example.test/v1/");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
        UserContextProperties props = new UserContextProperties(app);
        assertFalse(props.isServerMode());
        assertTrue(props.isClientOnlyMode());
        assertEquals("https://example.test/v1/assets/", props.getBaseAssetUrl());
    }
}
