/*
 * Mutable holder for a place, a place event type and a timestamp, with equality over all three and
 * a short text form.
 */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.protocol.PlaceEventType;

/**
 * A place transition: the place, the event type and a timestamp.
 */
public final class PlaceEvent2 {

	private Place place;
	private PlaceEventType eventType;
	/**
	 * Set only through the constructor; the no-argument constructor leaves it null.
	 */
	private Long timestamp;

  public PlaceEvent2() {
  }

  public PlaceEvent2(Place place, PlaceEventType eventType, Long timestamp) {
		this.place = place;
		this.eventType = eventType;
		this.timestamp = timestamp;
	}

	public final void setPlace(Place place) {
		this.place = place;
	}

	public final void setEventType(PlaceEventType eventType) {
		this.eventType = eventType;
	}

	public final Place getPlace() {
		return place;
	}

	public final Long getTimestamp() {
		return timestamp;
	}

	public final PlaceEventType getEventType() {
		return eventType;
	}

	@Override
	public final String toString() {
		String s = "";
		if (place != null) {
			s = place.getName();
		}
		
    // eventType must be non-null here. A missing place gives an empty name, so type X with no
    // place prints as "X " with a trailing space.
    return String.format("%s %s", eventType.toString(), s);
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((place == null) ? 0 : place.hashCode());
		result = prime * result + ((eventType == null) ? 0 : eventType.hashCode());
		// Null fields hash as 0, so an event with all fields null hashes to 31*31*31 = 29791.
		result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PlaceEvent2 other = (PlaceEvent2) obj;
		if (place == null) {
			if (other.place != null)
				return false;
		} else if (!place.equals(other.place))
			return false;
		// Event types are compared by reference rather than with equals.
		if (eventType != other.eventType)
			return false;
		if (timestamp == null) {
			if (other.timestamp != null)
				return false;
		} else if (!timestamp.equals(other.timestamp))
			return false;
		return true;
	}

}
