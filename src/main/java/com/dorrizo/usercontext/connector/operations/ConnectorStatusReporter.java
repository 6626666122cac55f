/*
 * Turns the organization service's registration status into one call on a
 * PermissionUpdateListener. ENABLED and DISABLED carry a freshly built
 * ContextConnectorPermissions. That object combines the plugin registry's geofence and interests
 * plugin states with the subscription permission. USER_DOES_NOT_EXIST maps to onDisabled and
 * USER_NOT_REGISTERED to onEnabled; both pass no permissions.
 */
package com.dorrizo.usercontext.connector.operations;

import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.user.organization.RegistrationStatus;
import com.dorrizo.usercontext.internal.PermissionUpdateListener;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

public final class ConnectorStatusReporter {

    private final OrganizationService userState;

    private final PluginManager pluginRegistry;


    public ConnectorStatusReporter(OrganizationService userState, PluginManager pluginRegistry) {
        this.userState = userState;
        this.pluginRegistry = pluginRegistry;
    }

    public final void reportStatus(PermissionUpdateListener updateListener) {
        RegistrationStatus status = userState.getRegistrationStatus();

        switch (status) {
            case USER_DOES_NOT_EXIST:  updateListener.onDisabled();
            break;

            case USER_NOT_REGISTERED:  updateListener.onEnabled();
            break;

            case ENABLED: updateListener.grantPermissions(buildPermissions());
            break;

            case DISABLED: updateListener.revokePermissions(buildPermissions());
            break;

            // Any other status value calls nothing on the listener.
            default:
            break;
        }
    }


    private ContextConnectorPermissions buildPermissions() {
        ContextConnectorPermissions permissions = new ContextConnectorPermissions();

        if (userState != null) {

            // Plugins are looked up by fully qualified class name. A plugin missing from the
            // registry leaves its flag false.
            Plugin geonotification = pluginRegistry.getPluginByClassName("com.dorrizo.usercontext.plugin.GeofencePlugin");
            permissions.setLocationEnabled(geonotification == null ? false : geonotification.getPrivacyControl().isEnabled());


            Plugin interestsPlugin= pluginRegistry.getPluginByClassName("com.dorrizo.usercontext.plugin.InterestsPlugin");
            permissions.setProfileEnabled(interestsPlugin == null ? false : interestsPlugin.getPrivacyControl().isEnabled());

            // The overall enabled flag comes only from subscription permission, separate from the
            // two plugin flags.
            permissions.setEnabled(userState.hasSubscriptionPermission());
        }
        return permissions;
    }
}
