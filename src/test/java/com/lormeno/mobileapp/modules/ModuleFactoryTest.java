package com.lormeno.mobileapp.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.activitylauncher.activities.ActionCallModule;
import com.lormeno.mobileapp.modules.activitylauncher.activities.ActionEmailModule;
import com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule.SharingModule;
import com.lormeno.mobileapp.modules.authentication.AuthenticationModule;
import com.lormeno.mobileapp.modules.customnative.CustomNativeModule;
import com.lormeno.mobileapp.modules.custompage.CustomPageModule;
import com.lormeno.mobileapp.modules.customtext.CustomTextModule;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.FlexModuleAR;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.modules.lists.menulist.MenuListModule;
import com.lormeno.mobileapp.modules.lists.photogallery.PhotoGalleryModule;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.modules.webapplet.WebAppletModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModuleFactoryTest {

    private static ConfigJsonModuleData module(String dataType, String location) throws Exception {
        return new ConfigJsonModuleData(new JSONObject().put("id", "m1").put("mboid", "mbo1")
                .put("dataType", dataType).put("location", location), false);
    }

    @Test
    public void buildsTheContainerOfEachModuleTypeForItsMboId() throws Exception {
        Object[][] cases = {
                {"FlexModule", null, FlexModule.class}, {"FlexModule", "AugmentedReality", FlexModuleAR.class},
                {"HomeScreen", null, HomeScreenModule.class}, {"Registration", null, RegistrationModule.class},
                {"AuthenticationOAuth", null, AuthenticationModule.class}, {"CustomPage", null, CustomPageModule.class},
                {"CustomText", null, CustomTextModule.class}, {"CustomNative", null, CustomNativeModule.class},
                {"MenuList", null, MenuListModule.class}, {"Applet", null, WebAppletModule.class},
                {"ActionCall", null, ActionCallModule.class}, {"ActionEmail", null, ActionEmailModule.class},
                {"Sharing", null, SharingModule.class}, {"PhotoGallery", null, PhotoGalleryModule.class}};
        for (Object[] c : cases) {
            Fragment container = ModuleFactory.getModuleFragmentContainer(module((String) c[0], null), (String) c[1]);
            assertEquals((String) c[0], c[2], container.getClass());
            assertEquals("mbo1", container.getArguments().getString("key_mboId"));
        }
    }

    @Test
    public void typesWithoutAModuleClassGiveNoContainer() throws Exception {
        assertNull(ModuleFactory.getModuleFragmentContainer(module("Calculator", null), null));
        assertNull(ModuleFactory.getModuleFragmentContainer(new ConfigJsonModuleData(new JSONObject(), false), null));
    }
}
