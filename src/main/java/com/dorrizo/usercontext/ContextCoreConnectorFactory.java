package com.dorrizo.usercontext;

import android.content.Context;

import com.dorrizo.usercontext.internal.ContextCoreConnectorImpl;

/**
 * The app's way in: builds the core connector, and through it the SDK, once per process.
 */
public class ContextCoreConnectorFactory {

    private static ContextCoreConnector contextCoreConnector;

    /**
     * Synchronized, so concurrent first calls build only one connector. Later calls get that
     * connector whatever context they pass.
     */
    public static synchronized ContextCoreConnector get(Context context) {
        if (contextCoreConnector == null) {
            contextCoreConnector = new ContextCoreConnectorImpl(context);
        }

        return contextCoreConnector;
    }
}
