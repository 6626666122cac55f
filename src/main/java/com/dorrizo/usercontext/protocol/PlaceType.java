package com.dorrizo.usercontext.protocol;

/**
 * Kind of place an event refers to; PlaceEvent's place type holds one of these names.
 */
public enum PlaceType {
    ORGANIZATION_PLACE,
    PRIVATE_PLACE
}
