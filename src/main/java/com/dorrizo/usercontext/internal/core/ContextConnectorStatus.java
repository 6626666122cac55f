package com.dorrizo.usercontext.internal.core;

import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.service.user.organization.RegistrationStatus;
import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * A registration status as the detailed status callback reports it.
 */
public final class ContextConnectorStatus {

    private final RegistrationStatus status;

    private ContextConnectorStatus(RegistrationStatus status) {
        this.status = status;
    }

    public static ContextConnectorStatus createInstance(RegistrationStatus status) {
        return new ContextConnectorStatus(status);
    }

    /**
     * A missing user has not accepted the terms yet; a user without this app has not installed it.
     * Enabled and disabled carry the permissions.
     */
    public void report(ContextConnectorStatusCallback callback, PluginManager pluginManager) {
        switch (status) {
            case USER_DOES_NOT_EXIST:
                callback.termsOfServiceNotYetAccepted();
                break;
            case USER_NOT_REGISTERED:
                callback.notInstalled();
                break;
            case ENABLED:
                callback.enabled(getPermissions(pluginManager));
                break;
            case DISABLED:
                callback.permissionDisabled(getPermissions(pluginManager));
                break;
            default:
                callback.notInitialized();
                break;
        }
    }

    /**
     * The SDK is enabled only in the ENABLED status; location and profile follow the privacy
     * controls of the geofence and interests plugins, false when a plugin is absent.
     */
    public ContextConnectorPermissions getPermissions(PluginManager pluginManager) {
        Plugin geofencePlugin = pluginManager.getPluginByClassName("com.dorrizo.usercontext.plugin.GeofencePlugin");
        Plugin interestsPlugin = pluginManager.getPluginByClassName("com.dorrizo.usercontext.plugin.InterestsPlugin");
        return new ContextConnectorPermissions(status == RegistrationStatus.ENABLED,
                geofencePlugin != null && geofencePlugin.getPrivacyControl().isEnabled(),
                interestsPlugin != null && interestsPlugin.getPrivacyControl().isEnabled());
    }
}
