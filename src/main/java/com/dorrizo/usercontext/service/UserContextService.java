/*
 * Keeps the older listener-based API on top of GimbalService. After the parent's creation
 * publishes the container, onCreate fetches the backward-compatible processor factory and builds a
 * content notifier. It then registers its own place and place-event notifiers as listeners on the
 * factory's notifiers. Listeners added through the public methods are held by these local
 * notifiers. Every add and remove method needs onCreate to have run first, because the notifiers
 * are built there.
 */
package com.dorrizo.usercontext.service;

import android.content.Intent;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.PermissionChangeListener;
import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.PlaceListener;
import com.dorrizo.usercontext.internal.PlaceConnectorFactory;
import com.dorrizo.usercontext.internal.core.content.privateapi.InternalContentConnectorReceiver;
import com.dorrizo.usercontext.internal.place.PlaceEventNotifier;
import com.dorrizo.usercontext.internal.place.PlaceNotifier;
import com.dorrizo.usercontext.privateapi.BackwardCompatibleProcessorFactory;
import com.dorrizo.usercontext.privateapi.BackwardsCompatibleProcessorFactoryHidingPlace;
import com.dorrizo.usercontext.privateapi.ContextConnectorNotifierFactory;

@Deprecated
public class UserContextService extends GimbalService {

    private static final PublicLogger publicLogger = PublicLoggerFactory.getLogger(GimbalService.class);

    private BackwardCompatibleProcessorFactory processorFactory;
    private InternalContentConnectorReceiver contentEventNotifier;
    private PlaceNotifier placeNotifier;
    private PlaceEventNotifier placeEventNotifier;

    @Deprecated
    public UserContextService() {
    }

	@Override
	@Deprecated
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	@Deprecated
	public void onCreate() {
		try {
			// Must come first: GimbalService.onCreate is what hands the container to
			// BackwardsCompatibleProcessorFactoryHidingPlace, and the next line reads it back.
			super.onCreate();

            processorFactory = BackwardsCompatibleProcessorFactoryHidingPlace.get();

            contentEventNotifier = ContextConnectorNotifierFactory.buildContentConnectorNotifier();

            placeNotifier = PlaceConnectorFactory.buildPlaceNotifier(this);
            // Registers the local notifier on the factory's place notifier, so listeners added
            // through addPlaceListener hang off the factory through it.
            processorFactory.getPlaceNotifier().addListener(placeNotifier);

            placeEventNotifier = PlaceConnectorFactory.buildPlaceEventNotifier(this);
            // Uses the same pairing for place events, serving the listeners added by
            // addPlaceEventListener.
            processorFactory.getPlaceEventNotifier().addListener(placeEventNotifier);

		} catch (Exception ex) {
			publicLogger.error("FAILED to onCreate()", ex);
		}

	}

	@Override
	@Deprecated
	public void onDestroy() {
        super.onDestroy();
	}

	@Deprecated
	public void addContentListener(ContentListener contentListener) {
		// Content listeners and permission-change listeners share the one content notifier built
		// in onCreate.
		contentEventNotifier.addContentListener(contentListener);
	}

    @Deprecated
	public void removeContentListener(ContentListener contentListener) {
		contentEventNotifier.removeContentListener(contentListener);
	}

    @Deprecated
	public void addPermissionChangeListener(PermissionChangeListener permissionChangeListener){
		contentEventNotifier.addPermissionChangeListener(permissionChangeListener);
	}

    @Deprecated
	public void removePermissionChangeListener(PermissionChangeListener permissionChangeListener){
		contentEventNotifier.removePermissionChangeListener(permissionChangeListener);
	}

    @Deprecated
	public void addPlaceEventListener(PlaceEventListener listener) {
		placeEventNotifier.addListener(listener);
	}

    @Deprecated
	public void removePlaceEventListener(PlaceEventListener listener) {
		placeEventNotifier.removeListener(listener);
	}

    @Deprecated
    public void addPlaceListener(PlaceListener placeListener) {
        placeNotifier.addListener(placeListener);
	}

    @Deprecated
	public void removePlaceListener(PlaceListener placeListener) {
		placeNotifier.removeListener(placeListener);
	}

}
