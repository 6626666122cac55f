package com.lormeno.mobileapp.modules;

import android.os.Bundle;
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
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the container fragment for a module of the app config, by its dataType (the names are
 * in {@link ModuleUtilities}), and holds the plugin fragments of "CustomNative" modules.
 */
public class ModuleFactory {

    /** dcmOptions.dcmType of flex modules shown through the camera overlay */
    public static final String DCM_TYPE_AUGMENTED_REALITY = "AugmentedReality";

    /** Plugin fragment classes of CustomNative modules, by mboId or by plugin name */
    private static final Map<String, Class<? extends Fragment>> sCustomModules = new HashMap<String, Class<? extends Fragment>>();

    /**
     * @return the module's container fragment with its mboId in the arguments (key_mboId), or
     *         null when the dataType has no module class
     */
    public static Fragment getModuleFragmentContainer(ConfigJsonModuleData moduleData, String dcmType) {
        if (moduleData == null || moduleData.dataType == null) {
            return null;
        }
        String type = moduleData.dataType;
        Fragment fragment;
        if (ModuleUtilities.TYPE_FLEX.equals(type)) {
            if (DCM_TYPE_AUGMENTED_REALITY.equals(dcmType)) {
                return FlexModuleAR.newInstance(null, moduleData.mboId);
            }
            fragment = new FlexModule();
        } else if (ModuleUtilities.TYPE_HOME_SCREEN.equals(type)) {
            fragment = new HomeScreenModule();
        } else if (ModuleUtilities.TYPE_REGISTRATION.equals(type)) {
            fragment = new RegistrationModule();
        } else if (type.startsWith(ModuleUtilities.TYPE_AUTHENTICATION)) {
            fragment = new AuthenticationModule();
        } else if (ModuleUtilities.TYPE_CUSTOM_PAGE.equals(type)) {
            fragment = new CustomPageModule();
        } else if (ModuleUtilities.TYPE_CUSTOM_TEXT.equals(type)) {
            fragment = CustomTextModule.newInstance();
        } else if (ModuleUtilities.TYPE_CUSTOM_NATIVE.equals(type)) {
            fragment = new CustomNativeModule();
        } else if (ModuleUtilities.TYPE_MENU_LIST.equals(type)) {
            fragment = MenuListModule.newInstance();
        } else if (ModuleUtilities.TYPE_APPLET.equals(type)) {
            return WebAppletModule.newInstance(moduleData.mboId);
        } else if (ModuleUtilities.TYPE_ACTION_CALL.equals(type)) {
            fragment = new ActionCallModule();
        } else if (ModuleUtilities.TYPE_ACTION_EMAIL.equals(type)) {
            fragment = new ActionEmailModule();
        } else if (ModuleUtilities.TYPE_SHARING.equals(type)) {
            fragment = new SharingModule();
        } else if (ModuleUtilities.TYPE_PHOTO_GALLERY.equals(type)) {
            fragment = new PhotoGalleryModule();
        } else {
            DebugLog.d("no module class for dataType", type);
            return null;
        }
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putString(SmartFragmentBase.KEY_MBO_ID, moduleData.mboId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers the plugin fragment class of a CustomNative module, under the module's mboId or
     * under the plugin name its app config entry gives in "location".
     */
    public static void registerCustomModule(String mboIdOrName, Class<? extends Fragment> pluginClass) {
        synchronized (sCustomModules) {
            sCustomModules.put(mboIdOrName, pluginClass);
        }
    }

    static boolean hasCustomModule(String mboIdOrName) {
        synchronized (sCustomModules) {
            return mboIdOrName != null && sCustomModules.containsKey(mboIdOrName);
        }
    }

    /**
     * @return a new plugin fragment for the module, with an arguments bundle holding its mboId,
     *         or null when no plugin is registered for it or it cannot be created
     */
    public static Fragment getCustomModule(String mboId) {
        Class<? extends Fragment> pluginClass;
        synchronized (sCustomModules) {
            pluginClass = mboId != null ? sCustomModules.get(mboId) : null;
        }
        if (pluginClass == null) {
            return null;
        }
        try {
            Fragment plugin = pluginClass.newInstance();
            Bundle args = new Bundle();
            args.putString(SmartFragmentBase.KEY_MBO_ID, mboId);
            plugin.setArguments(args);
            return plugin;
        } catch (InstantiationException e) {
            DebugLog.ex(e);
        } catch (IllegalAccessException e) {
            DebugLog.ex(e);
        }
        return null;
    }
}
