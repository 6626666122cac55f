package com.dorrizo.usercontext.protocol.profile;

/**
 * One category of a profile attribute (such as "25-34" of "Age") and its likelihood, 0 to 1.
 */
public class AttributeCategory {

    private String key;
    private double likelihood;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getLikelihood() {
        return likelihood;
    }

    public void setLikelihood(double likelihood) {
        this.likelihood = likelihood;
    }

    @Override
    public String toString() {
        return "AttributeCategory [key=" + key + ", likelihood=" + likelihood + "]";
    }
}
