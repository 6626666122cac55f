/*
 * Builds external PlaceEvents from organization and private place events. Each single-argument map
 * looks the place up by the event's place id and delegates to its two-argument form. The
 * two-argument form copies type, time and id, and tags the place type. When a place is present, it
 * attaches the mapped place and its name. Organization places go through the static
 * PlaceMapper.map, and private places go through the injected PrivatePlaceMapper.
 */
package com.dorrizo.usercontext.connector.mapper.privateapi;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.PrivatePlaceEvent;
import com.zalsavo.faar.service.place.PlaceServiceBase;
import com.zalsavo.faar.service.bubble.CallbackRegistry;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceEvent;
import com.dorrizo.usercontext.protocol.PlaceType;

/**
 * Maps organization and private place events to external PlaceEvents.
 */
public class PlaceEventMapper {

    /**
     * These lookups are used only by the single-argument map overloads; the two-argument overloads
     * take the place directly.
     */
    private final CallbackRegistry organizationPlaceLookup;
    private final PlaceServiceBase privatePlaceLookup;

    /**
     * Used only on the private-place path.
     */
    private final PrivatePlaceMapper privatePlaceMapper;

    public PlaceEventMapper(
            final CallbackRegistry organizationPlaceLookup,
            final PlaceServiceBase privatePlaceLookup,
            final PlaceMapper placeMapper,
            final PrivatePlaceMapper privatePlaceMapper) {
        this.organizationPlaceLookup = organizationPlaceLookup;
        this.privatePlaceLookup = privatePlaceLookup;
        this.privatePlaceMapper = privatePlaceMapper;
    }

    /**
     * Converts an internal PlaceEvent to an external PlaceEvent.
     * 
     * @param placeEventIn
     *            an internal PlaceEvent
     * @return an external PlaceEvent
     */
    public PlaceEvent map(OrganizationPlaceEvent placeEventIn) {

        OrganizationPlace place = null;

        // A null lookup result is passed on unchanged, giving an event without place or name.
        place = organizationPlaceLookup.getPlace(placeEventIn.getPlaceId());

        return map(placeEventIn, place);
    }

    public PlaceEvent map(OrganizationPlaceEvent placeEventIn,
            OrganizationPlace organizationPlace) {

        PlaceEvent placeEvent = new PlaceEvent();

        placeEvent.setEventType(placeEventIn.getType());
        placeEvent.setTime(placeEventIn.getTime());
        // Stores the enum constant's name as a string, here "ORGANIZATION_PLACE".
        placeEvent.setPlaceType(PlaceType.ORGANIZATION_PLACE.name());
        placeEvent.setPlaceId(placeEventIn.getPlaceId());

        // Without a place, the event still carries event type, time, place id and place type,
        // while place and name stay unset.
        if (organizationPlace != null) {

            Place place = PlaceMapper.map(organizationPlace);

            placeEvent.setPlace(place);
            // The name comes from the mapped place, which PlaceMapper takes from
            // OrganizationPlace.getName.
            placeEvent.setName(place.getPlaceName());

        }

        return placeEvent;
    }

    /**
     * Converts an internal PlaceEvent to an external PlaceEvent.
     * 
     * @param placeEventIn
     *            an internal PlaceEvent
     * @return an external PlaceEvent
     */
    public PlaceEvent map(PrivatePlaceEvent placeEventIn) {

        PrivatePlace place = null;

        // Same null handling as the organization path: a missing place leaves place and name
        // unset.
        place = privatePlaceLookup.getPlaceById(placeEventIn.getPlaceId());

        return map(placeEventIn, place);
    }
    
    public PlaceEvent map(PrivatePlaceEvent placeEventIn, PrivatePlace privatePlace) {

        PlaceEvent placeEvent = new PlaceEvent();

        placeEvent.setEventType(placeEventIn.getType());
        placeEvent.setTime(placeEventIn.getTime());
        placeEvent.setPlaceId(placeEventIn.getPlaceId());
        // Stores "PRIVATE_PLACE", which lets consumers tell the two event sources apart.
        placeEvent.setPlaceType(PlaceType.PRIVATE_PLACE.name());

        if (privatePlace != null) {

            Place place = privatePlaceMapper.map(privatePlace);

            placeEvent.setPlace(place);
            placeEvent.setName(place.getPlaceName());

        }

        return placeEvent;
    }
}
