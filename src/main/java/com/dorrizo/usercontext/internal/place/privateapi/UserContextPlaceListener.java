package com.dorrizo.usercontext.internal.place.privateapi;

import com.zalsavo.faar.protocol.PrivatePlace;

/**
 * Told when a private place is saved or deleted.
 */
public interface UserContextPlaceListener {

	void notifyPlaceChanged(PrivatePlace privatePlace);

	void notifyPlaceDeleted(Long id);
}
