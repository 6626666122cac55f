package com.fenrirel.geo;

/**
 * Base of the area shapes, Circle and Polygon.
 */
public abstract class Shape {
}
