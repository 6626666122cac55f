/*
 * Holds a creation time, attributes keyed by each attribute's own key, and an optional
 * CustomAttributes. The attribute map is final, and setAttributes replaces its content in place,
 * so a map obtained from getAttributes stays live. Custom attributes are copied on set and
 * reported as null when absent or empty.
 */
package com.fenrirel.profile;

import java.util.HashMap;
import java.util.Map;

public class Profile {

	private long creationTime;
	private final Map<String,ProfileAttribute> attributes = new HashMap<String, ProfileAttribute>();
	private CustomAttributes customAttributes;
	
	public long getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}
	public Map<String, ProfileAttribute> getAttributes() {
		return attributes;
	}
	public void setAttributes(Map<String, ProfileAttribute> attributes) {
		this.attributes.clear();
		if (attributes != null) {
			this.attributes.putAll(attributes);
		}
	}
	
	public ProfileAttribute getAttribute(String attributeKey) {
		return this.attributes.get(attributeKey);
	}
	
	public void addAttribute(ProfileAttribute attribute) {
		// The key comes from the attribute itself, so a later attribute with the same key replaces
		// the earlier one.
		if ((attribute == null) || (attribute.getKey() == null)) 
			throw new RuntimeException("null attribute or key");
		this.attributes.put(attribute.getKey(), attribute);
	}
	
	public CustomAttributes getCustomAttributes() {
		return this.customAttributes == null || this.customAttributes.size() == 0 ? null : this.customAttributes;
	}
	public void setCustomAttributes(CustomAttributes customAttributes) {
		// A null argument throws NullPointerException from the copy constructor. An empty argument
		// becomes an empty copy, which getCustomAttributes then reports as null.
		this.customAttributes = new CustomAttributes(customAttributes);
	}
	
}
