package com.fenrirel.profileengine;

/**
 * The effect of one rule on one category: the category's key and the probability the rule adds.
 */
public class CategoryImpact {

	private final String categoryKey;
	private final Double probability;

	public CategoryImpact(String categoryKey, Double probability) {
		this.categoryKey = categoryKey;
		this.probability = probability;
	}

	public String getCategoryKey() {
		return categoryKey;
	}

	public Double getProbability() {
		return probability;
	}
}
