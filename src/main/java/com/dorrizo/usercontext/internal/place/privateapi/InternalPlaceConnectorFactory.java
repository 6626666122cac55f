/*
 * Builds a new PlaceContextConnector on every getInstance call and hands it back as an
 * InternalPlaceConnector. It wires in the context's ServiceContainer, the request factory
 * inherited from InternalContextConnectorFactory and the two caller-supplied listeners.
 */
package com.dorrizo.usercontext.internal.place.privateapi;

import android.content.Context;

import com.zalsavo.faar.service.ServiceContainer;
import com.dorrizo.usercontext.internal.place.PlaceContextConnector;
import com.dorrizo.usercontext.privateapi.InternalContextConnectorFactory;

public class InternalPlaceConnectorFactory extends InternalContextConnectorFactory {

    /**
     * Private so the class is only used through its static method.
     */
    private InternalPlaceConnectorFactory() {
        super();
    }
    public static InternalPlaceConnector getInstance(Context context, UserContextPlaceListener placeCallbackListener, UserContextPlaceEventListener placeEventCallbackListener) {
        PlaceContextConnector placeConnector = new PlaceContextConnector(ServiceContainer.getInstance(context),
                getRequestFactory(context), placeCallbackListener, placeEventCallbackListener);
        return placeConnector;
    }
}
