/*
 * Names an attribute by key and holds its categories in a list, which getCategory scans in order
 * for the first match by category key.
 */
package com.fenrirel.profile;

import java.util.ArrayList;
import java.util.List;

public class ProfileAttribute {
	private String key;
	private List<AttributeCategory> attributeCategories = new ArrayList<AttributeCategory>();	
	
	public AttributeCategory getCategory(String categoryKey) {
		for (AttributeCategory category : attributeCategories) {
			// Each category must have a non-null key, or this comparison throws
			// NullPointerException. A null categoryKey never matches.
			if (category.getKey().equals(categoryKey)) {
				return category;
			}
		}
		return null;
	}
	
	public AttributeCategory normalizedCategory(String categoryKey) {
		return null;
	}
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public List<AttributeCategory> getAttributeCategories() {
		return attributeCategories;
	}
	public void setAttributeCategories(List<AttributeCategory> attributeCategories) {
		// The given list is kept as it is, not copied. A null list would make getCategory and
		// addCategory throw.
		this.attributeCategories = attributeCategories;
	}
	public void addCategory(AttributeCategory attributeCategory) {
		this.attributeCategories.add(attributeCategory);		
	}
	
}
