/*
 * Fans out each organization-place update to a set of listeners fixed at construction, so several
 * listeners can stand where one OrganizationPlaceListener is expected.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.organization.OrganizationPlaceListener;

import java.util.ArrayList;
import java.util.List;

public final class OrganizationPlaceListenerGroup implements OrganizationPlaceListener {
    
    private final List<OrganizationPlaceListener> listeners = new ArrayList<OrganizationPlaceListener>();
    

    public OrganizationPlaceListenerGroup(OrganizationPlaceListener... organizationPlaceListener) {
        for (OrganizationPlaceListener listener : organizationPlaceListener) {
            listeners.add(listener);
        }
    }


    @Override
    public final void onOrganizationPlacesUpdated(List<OrganizationPlace> privatePlaces) {
        // Listeners run in the order given to the constructor, and each receives the same list
        // instance.
        for (OrganizationPlaceListener listener : listeners) {
            listener.onOrganizationPlacesUpdated(privatePlaces);
        }
    }
}
