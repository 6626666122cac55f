/*
 * Lazily creates one shared ContextPlaceConnectorImpl. Because get is synchronized, concurrent
 * first calls build only one instance.
 */
package com.dorrizo.usercontext;

import android.content.Context;

import com.dorrizo.usercontext.internal.ContextPlaceConnectorImpl;

public class ContextPlaceConnectorFactory {

    private  static ContextPlaceConnector contextPlaceConnector;

    public static synchronized ContextPlaceConnector get(Context context) {
        if(contextPlaceConnector == null) {
            // Only the first caller's Context is used; contexts passed later are ignored.
            contextPlaceConnector = new ContextPlaceConnectorImpl(context);
        }

        return contextPlaceConnector;
    }
}
