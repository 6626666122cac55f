package com.zalsavo.faar.service.location.sensors;

import java.util.Collection;
import java.util.Set;

/**
 * The wifi hotspots in range: the hotspots themselves and their signature, the set of their BSSIDs.
 */
public interface PlaceRepository {

	Collection<?> getPlaces();

	Set<String> getSignature();
}
