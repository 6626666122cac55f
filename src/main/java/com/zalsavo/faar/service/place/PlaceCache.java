/*
 * Stores private places in a ProcessorCache under the named store and hands them out sorted by
 * name. Places are written under a key built from their id through putPlace, and getAll returns a
 * fresh sorted list rather than the cache's own list.
 */
package com.zalsavo.faar.service.place;

import android.content.Context;

import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PlaceCache extends ProcessorCache<PrivatePlace> {

    public PlaceCache() {
    }

    public PlaceCache(Context context) {
        super(context, "com.zalsavo.faar.cache.PrivatePlace", PrivatePlace.class);
    }

    @Override
    public final List<PrivatePlace> getAll() {
        // Copying into a new list means sorting never reorders the cache's own list, and callers
        // may change the result freely.
        List<PrivatePlace> privatePlaces = new ArrayList<PrivatePlace>();
        List<PrivatePlace> cachedPrivatePlaces = getCache().getAll();
        privatePlaces.addAll(cachedPrivatePlaces);

        Collections.sort(privatePlaces, new PlaceNameComparator());

        return privatePlaces;
    }

    public final void putPlace(PrivatePlace place) {
        getCache().put(generateKey(place.getId()), place);
    }
}
