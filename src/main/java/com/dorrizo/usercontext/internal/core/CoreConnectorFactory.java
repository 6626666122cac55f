/*
 * Lazily builds one shared ContextConnectorImpl, together with the content receiver and permission
 * notifier it subscribes. getConnector chooses the activation flow in a fixed order: a custom
 * opt-in flow first, SilentActivationFlow when plugins exist, and RegistrationActivationFlow
 * otherwise. The DialogLauncher is created before the connector and linked to it afterwards,
 * because the flow takes the launcher at construction while the launcher needs the finished
 * connector. All state sits in static fields guarded by null checks.
 */
package com.dorrizo.usercontext.internal.core;

import android.content.Context;

import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.ServiceContainer;
import com.dorrizo.usercontext.internal.ApplicationCredentialsFactory;
import com.dorrizo.usercontext.internal.handlers.PermissionChangeDispatcher;
import com.dorrizo.usercontext.internal.privacy.DialogLauncher;
import com.dorrizo.usercontext.internal.privacy.PrivacyPreferences;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.privateapi.ContextConnectorNotifierFactory;
import com.dorrizo.usercontext.privateapi.InternalContextConnectorFactory;
import com.dorrizo.usercontext.privateapi.RequestFactory;

/** Static factory for creating {@link ContextConnector} instances. */
public final class CoreConnectorFactory extends InternalContextConnectorFactory {

    /** Singleton instance of the Context Connector. */
    private static ContextConnector instance;

    /**
     * Created on first use by getContentReceiver and reused; the connector subscribes it to the
     * content service.
     */
    private static InternalContentConnectorReceiver contentReceiver;

    /**
     * Created on first use by getPermissionNotifier; the connector registers it with the core
     * event processor.
     */
    private static PermissionChangeNotifier permissionNotifier;

    /** Do not allow this class to be instantiated. */
    private CoreConnectorFactory() {
        // prevent instantiation
    }

    /**
     * Get a reference to the {@link ContextConnector} interface, creating it on first use.
     *
     * @param context the context used to look up the services
     * @return the singleton connector
     */
    public static ContextConnector getConnector(final Context context) {
        // Only the first call builds anything. Later calls return the same instance and ignore
        // their context.
        if (instance == null) {
            final ServiceComponent service = ServiceContainer.getInstance(context);
            final RequestFactory requestFactory = getRequestFactory(context);

            final DialogLauncher dialogLauncher = new DialogLauncher();
            ActivationFlow flow;

            // Checked first, so with custom opt-in the plugin check is never reached and no
            // DialogLauncher is used by the flow.
            if (isCustomOptIn(context)) {
                final ApplicationCredentialsFactory credentials = getApplicationCredentialBuilder(context);
                flow = new CustomOptInFlow(service, credentials);
            } else if (service.getPluginBridge().hasPlugins()) {
                flow = new SilentActivationFlow(service, dialogLauncher);
            } else {
                new PrivacyPreferences();
                flow = new RegistrationActivationFlow(service, requestFactory, dialogLauncher);
            }
            // Construction subscribes the receiver and notifier, so building a single instance
            // keeps them subscribed once.
            final ContextConnectorImpl connector =
                    new ContextConnectorImpl(service, requestFactory, getContentReceiver(),
                    		getPermissionNotifier(), flow);
            instance = connector;

            // Done after construction because the launcher needs the connector, which in turn
            // needs the flow holding this launcher.
            dialogLauncher.setConnector(connector);
        }
        return instance;
    }

    public static InternalContentConnectorReceiver getContentReceiver() {
        if (contentReceiver == null) {
            contentReceiver = ContextConnectorNotifierFactory.buildContentConnectorNotifier();
        }
        return contentReceiver;
    }

    public static PermissionChangeNotifier getPermissionNotifier() {
        if (permissionNotifier == null) {
            // "SUBSCRIPTION" is only returned by getName; all listeners share one new dispatcher.
            permissionNotifier = new PermissionChangeNotifier("SUBSCRIPTION", new PermissionChangeDispatcher());
        }
        return permissionNotifier;
    }

}
