/*
 * Holds a string-to-string attribute map that starts empty and gives value equality over that map
 * alone.
 */
package com.fenrirel.place;

import java.util.HashMap;
import java.util.Map;

public class PlaceAttributes2 {

	private Map<String, String> attributes = new HashMap<String, String>();

	@Override
	public String toString() {
		return "PlaceAttributes [placeAttributeList=" + attributes + "]";
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equals both depend only on the map, so two instances with equal entries are
		// equal and hash alike. The null checks cover a map that has been set to null.
		result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final PlaceAttributes2 other = (PlaceAttributes2) obj;
		if (attributes == null) {
			if (other.attributes != null)
				return false;
		} else if (!attributes.equals(other.attributes))
			return false;
		return true;
	}
	
}
