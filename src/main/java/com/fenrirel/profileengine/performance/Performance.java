package com.fenrirel.profileengine.performance;

/**
 * Performance figures of the profile engine; ProfileEngine.getPerformance reports them.
 */
public class Performance {
}
