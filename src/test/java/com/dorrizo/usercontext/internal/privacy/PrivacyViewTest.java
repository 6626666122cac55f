package com.dorrizo.usercontext.internal.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrizo.usercontext.ConnectorPermissionChangeListener;
import com.dorrizo.usercontext.ContextPlaceConnectorFactory;
import com.dorrizo.usercontext.internal.core.ContextConnectorImpl;
import com.dorrizo.usercontext.internal.core.CoreConnectorFactory;
import com.dorrizo.usercontext.plugin.GeoFencePluginFactory;
import com.dorrizo.usercontext.service.GimbalService;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;
import com.zalsavo.faar.service.ServiceContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions screen lists each plugin's control with its sub controls; switching place
 * detection off stores the permission, greys its sub row and tells the place connector's
 * permission listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyViewTest {

    @Test
    public void placeDetectionToggleStoresAndNotifies() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.buildService(GimbalService.class).create();
        ContextConnectorImpl connector = (ContextConnectorImpl) CoreConnectorFactory.getConnector(activity);
        final List<Boolean> heard = new ArrayList<Boolean>();
        ContextPlaceConnectorFactory.get(activity).addConnectorPermissionChangeListener(new ConnectorPermissionChangeListener() {
            public void permissionChanged(Boolean enabled) {
                heard.add(enabled);
            }
        });

        PrivacyPermissionsView view = new PrivacyPermissionsView(activity, true, new ContextDialog(activity),
                ServiceContainer.getInstance(activity).getPluginBridge(), connector);
        List<TextView> texts = new ArrayList<TextView>();
        collect(view, texts);
        List<String> labels = new ArrayList<String>();
        for (TextView text : texts) {
            labels.add(text.getText().toString());
        }
        assertTrue(labels.containsAll(java.util.Arrays.asList("PLACE DETECTION", "Place Detection",
                "Background Mode", "PERSONALIZATION", "PRIVACY INFORMATION", "Delete my data")));

        CheckBoxBase placeToggle = (CheckBoxBase) ((ViewGroup) ((ViewGroup) texts.get(labels.indexOf("Place Detection"))
                .getParent().getParent()).getChildAt(0)).getChildAt(1);
        assertTrue(placeToggle.isChecked());
        placeToggle.performClick();

        assertFalse(placeToggle.isChecked());
        assertFalse(GeoFencePluginFactory.getGeofencePermissionProcessor(activity).isMyPermissionEnabled());
        assertEquals(Color.DKGRAY, texts.get(labels.indexOf("Background Mode")).getCurrentTextColor());
        assertEquals(java.util.Collections.singletonList(Boolean.FALSE), heard);
    }

    private static void collect(View view, List<TextView> texts) {
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
