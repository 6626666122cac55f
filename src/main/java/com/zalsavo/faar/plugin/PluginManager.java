package com.zalsavo.faar.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.user.organization.UserProcessorListener;
import com.zalsavo.faar.service.util.UserContextProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The plugins the app declares in its manifest, as a comma-separated list of class names under
 * the meta-data name com.dorrizo.usercontext.plugins. Each is created with the application
 * context and initialized once; when the user is deleted every plugin is told its app was
 * revoked.
 */
public class PluginManager implements UserProcessorListener {
    static final String PLUGINS_META_DATA = "com.dorrizo.usercontext.plugins";
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(PluginManager.class);

    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();

    public PluginManager(Context context, UserContextProperties properties, OrganizationService organizationService) {
        for (String className : declaredPlugins(context)) {
            try {
                Plugin plugin = (Plugin) Class.forName(className).getConstructor(Context.class)
                        .newInstance(context.getApplicationContext());
                plugin.init();
                plugins.put(className, plugin);
            } catch (Exception e) {
                logger.error("Plugin {} not loaded", className, e);
            }
        }
        organizationService.addListener(this);
    }

    public boolean hasPlugins() {
        return !plugins.isEmpty();
    }

    public List<Plugin> getPlugins() {
        return new ArrayList<Plugin>(plugins.values());
    }

    public Collection<String> getPluginClassNames() {
        return Collections.unmodifiableSet(plugins.keySet());
    }

    /**
     * Null when no such plugin is loaded.
     */
    public Plugin getPluginByClassName(String className) {
        return plugins.get(className);
    }

    /**
     * The plugins that recommend at least one sensor.
     */
    public Collection<Plugin> getRecommendedSensors(Activity activity) {
        List<Plugin> recommending = new ArrayList<Plugin>();
        for (Plugin plugin : plugins.values()) {
            if (plugin.getRecommendedSensors(activity) != null && !plugin.getRecommendedSensors(activity).isEmpty()) {
                recommending.add(plugin);
            }
        }
        return recommending;
    }

    @Override
    public void onUserDeleted() {
        for (Plugin plugin : plugins.values()) {
            plugin.appRevoked();
        }
    }

    private static List<String> declaredPlugins(Context context) {
        List<String> names = new ArrayList<String>();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String list = metaData != null ? metaData.getString(PLUGINS_META_DATA) : null;
            if (list != null) {
                for (String name : list.split(",")) {
                    if (name.trim().length() > 0) {
                        names.add(name.trim());
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: no plugins
        }
        return names;
    }
}
