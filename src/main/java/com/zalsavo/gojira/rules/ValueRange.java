package com.zalsavo.gojira.rules;

import com.qualcomm.track.cluster.Latitude;
import com.qualcomm.track.cluster.Longitude;
import com.qualcomm.track.cluster.Position;

/**
 * A bounding box: latitudes from top (the min factor) down to bottom (the max factor), and
 * longitudes from left (the min limit) eastwards to right (the max limit), which may cross the
 * ±180 line.
 */
public final class ValueRange {
    private Latitude top;
    private Latitude bottom;
    private Longitude left;
    private Longitude right;

    /** One edge of the box, in degrees (longitudes in (-180, 180]). */
    public static final class Bound {
        private final double value;

        Bound(double value) {
            this.value = value;
        }

        public double getValue() {
            return value;
        }
    }

    public ValueRange(Latitude top, Latitude bottom, Longitude left, Longitude right) {
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    public ValueRange(ValueRange other) {
        this(new Latitude(other.top), new Latitude(other.bottom), new Longitude(other.left), new Longitude(other.right));
    }

    public Latitude getMinFactor() {
        return top;
    }

    public Latitude getMaxFactor() {
        return bottom;
    }

    public Longitude getMinLimit() {
        return left;
    }

    public Longitude getMaxLimit() {
        return right;
    }

    public Bound getTop() {
        return new Bound(top.getDegrees());
    }

    public Bound getBottom() {
        return new Bound(bottom.getDegrees());
    }

    public Bound getLeft() {
        return new Bound(left.getDegrees());
    }

    public Bound getRight() {
        return new Bound(right.getDegrees());
    }

    /**
     * Widens this box to cover other too, extending the longitudes the same way Cluster does.
     */
    public void mergeWith(ValueRange other) {
        if (top.isBefore(other.top))
            top = new Latitude(other.top);
        if (bottom.isAfter(other.bottom))
            bottom = new Latitude(other.bottom);
        if (left.isNeitherAcrossNorEqual(other.left))
            left = new Longitude(other.left);
        if (right.isAcrossFrom(other.right))
            right = new Longitude(other.right);
    }

    /**
     * True when the position lies inside the box, edges included.
     */
    public boolean matches(Position position) {
        if (position.getLatitude().isAfter(top) || position.getLatitude().isBefore(bottom))
            return false;
        return eastOfLeft(position.getLongitude().getDegrees()) <= eastOfLeft(right.getDegrees());
    }

    private double eastOfLeft(double degrees) {
        double diff = (degrees - left.getDegrees()) % 360;
        return diff < 0 ? diff + 360 : diff;
    }
}
