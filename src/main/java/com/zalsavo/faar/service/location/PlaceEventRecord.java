/*
 * Mutable bean for an organization place event with its timestamp and expiry time; every field
 * starts null, and equality and hashing cover all four.
 */
package com.zalsavo.faar.service.location;

import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceEventType;

/**
 * Holds a place event together with its timestamp and expiry time.
 */
public final class PlaceEventRecord {

	private Long timestamp;

	private OrganizationPlace place;
	private PlaceEventType eventType;

	/**
	 * Stored and returned as given; nothing in this class compares it with timestamp or the clock.
	 */
	private Long expiryTime;

	public final OrganizationPlace getPlace() {
		return place;
	}

	public final void setTimestamp(Long timeStamp) {
		this.timestamp = timeStamp;
	}

	public final Long getTimestamp() {
		return timestamp;
	}

	public final void setPlace(OrganizationPlace place) {
		this.place = place;
	}

	public final PlaceEventType getEventType() {
		return eventType;
	}

	public final void setEventType(PlaceEventType eventType) {
		this.eventType = eventType;
	}

	public final void setExpiryTime(Long expiryTime) {
		this.expiryTime = expiryTime;
	}

	public final Long getExpiryTime() {
		return expiryTime;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are hashed in the order timestamp, place, event type, expiry, so reordering these
		// lines changes hash values but not equality.
		result = prime * result + ((timestamp == null) ? 0 : timestamp.hashCode());
		result = prime * result + ((place == null) ? 0 : place.hashCode());
		result = prime * result + ((eventType == null) ? 0 : eventType.hashCode());
		result = prime * result + ((expiryTime == null) ? 0 : expiryTime.hashCode());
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
		final PlaceEventRecord other = (PlaceEventRecord) obj;
		if (timestamp == null) {
			if (other.timestamp != null)
				return false;
		} else if (!timestamp.equals(other.timestamp))
			return false;
		if (place == null) {
			if (other.place != null)
				return false;
		} else if (!place.equals(other.place))
			return false;
		// The event type is compared by reference, unlike the boxed Long fields, which use equals
		// so that equal values in different Long objects still match.
		if (eventType != other.eventType)
			return false;
		if (expiryTime == null) {
			if (other.expiryTime != null)
				return false;
		} else if (!expiryTime.equals(other.expiryTime))
			return false;
		return true;
	}
}
