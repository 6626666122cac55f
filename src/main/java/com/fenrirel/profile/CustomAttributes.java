/*
 * Stores a string-keyed attribute map that is null rather than empty. The copy constructor,
 * removeAttribute and setAttributes all keep that rule, and addStringAttribute creates the map on
 * first use. Only String values can be added or read back, and getStringAttribute rejects any
 * other stored type. Equality and hash follow the map, and the null-or-non-empty rule makes all
 * empty instances compare equal.
 */
package com.fenrirel.profile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CustomAttributes {

	private Map<String, Object> attributes;

	public CustomAttributes() {
	}
	
	/**
	 * Copies the entries into a new map, so later adds and removes on either instance do not
	 * affect the other. A null argument throws NullPointerException when its field is read.
	 */
	public CustomAttributes(CustomAttributes customAttributes) {
		if (customAttributes.attributes == null || customAttributes.attributes.size() == 0) {
			this.attributes = null;
		}
		else {
			this.attributes = new HashMap<String, Object>();
	  	this.attributes.putAll(customAttributes.attributes);
		}
	}
	
  public void addStringAttribute(String key, String value) {
  	if (this.attributes == null) {
  		this.attributes = new HashMap<String, Object>();
  	}
  	this.attributes.put(key, value);
  }
  
  /**
   * @return null if key was not found
   */
  public String getStringAttribute(String key) {
  	if (this.attributes == null) {
  		return null;
  	}
  	Object o = this.attributes.get(key);
  	if (o == null) {
  		return null;
  	}
  	// A non-string value can only arrive through setAttributes. Such a value fails with an
  	// exception instead of being returned as null.
  	if (!(o instanceof String)) {
  		throw new IllegalStateException("Unsupported attribute type");
  	}
  	
  	return (String)o;
  }
  
  public void removeAttribute(String key) {
  	if (this.attributes != null) {
  		this.attributes.remove(key);
  		if (this.attributes.size() == 0) {
  			//Keep null rather than an empty map when no attributes are left
  			this.attributes = null;
  		}
  	}
  }

  public Set<String> keys() {
  	// With attributes present this returns the map's own key set, so removing from it changes the
  	// map. The empty case returns a new set each time.
  	return this.attributes == null ? new HashSet<String>() : this.attributes.keySet();
  }
  
  public int size() {
  	return this.attributes == null ? 0 : this.attributes.size();
  }

  /**
   * The "attributes" property JsonMapperRegistry writes and reads (ProfileManager persists custom
   * attributes through it); the mapper reaches non-public accessors. Keeps the null-or-non-empty rule.
   */
  private Map<String, Object> getAttributes() {
  	return this.attributes;
  }

  private void setAttributes(Map<String, Object> attributes) {
  	// Copies the incoming map so the caller's map is not shared, and turns an empty map into null.
  	this.attributes = (attributes == null || attributes.size() == 0) ? null : new HashMap<String, Object>(attributes);
  }
  
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((attributes == null) ? 0 : attributes.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		CustomAttributes other = (CustomAttributes) obj;
		if (attributes == null) {
			if (other.attributes != null) return false;
		}
		else if (!attributes.equals(other.attributes)) return false;
		return true;
	}

  
}
