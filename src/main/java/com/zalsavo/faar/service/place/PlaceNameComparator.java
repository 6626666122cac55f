/*
 * Orders private places by name and puts unnamed places last.
 */
package com.zalsavo.faar.service.place;

import com.zalsavo.faar.protocol.PrivatePlace;

import java.util.Comparator;

public final class PlaceNameComparator implements Comparator  {

    @Override
    public final int compare(Object firstPlace, Object secondPlace) {
        // Two null names compare equal and a single null sorts after any name; otherwise
        // String.compareTo decides case-sensitively, so "Home" (H is 72) sorts before "gym" (g is
        // 103).
        return (((PrivatePlace)firstPlace).getName() == null && ((PrivatePlace)secondPlace).getName() ==null) ? 0 :
            (((PrivatePlace)firstPlace).getName() == null) ? 1 :
                (((PrivatePlace)secondPlace).getName() ==null) ? -1 : 
                (((PrivatePlace)firstPlace).getName()).compareTo(((PrivatePlace)secondPlace).getName());
    }
}
