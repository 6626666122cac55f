/*
 * Value object for one location estimate: latitude, longitude, accuracy, provider and time, with
 * equality and hashing over all five.
 */
package com.zalsavo.faar.service.location;

/**
 * Captures and holds a single location estimate.
 */
public final class LocationFix {

  private double latitude;
  private double longitude;
  private float accuracy;
  private String provider;
  /**
   * Time, accuracy and provider are set only through the constructor; latitude and longitude also
   * have setters.
   */
  private long time;

  public LocationFix() {
  }

  public LocationFix(double latitude, double longitude, float accuracy, String provider, long time) {
    this.latitude = latitude;
    this.longitude = longitude;
    this.accuracy = accuracy;
    this.provider = provider;
    this.time = time;
  }

  public final double getLatitude() {
    return latitude;
  }

  public final double getLongitude() {
    return longitude;
  }

  public final String getProvider() {
    return provider;
  }

  public final float getAccuracy() {
    return accuracy;
  }

  /**
   * Changing latitude or longitude changes hashCode and equals, so a fix stored in a hash-based
   * collection must not be moved this way.
   */
  public final void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public final void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public final long getTime() {
    return time;
  }

  @Override
  public final String toString() {
    return "Fix [latitude=" + latitude + ", longitude=" + longitude + ", provider=" + provider + ", accuracy=" + accuracy + ", time=" + time + "]";
  }

  @Override
  public final int hashCode() {
    final int prime = 31;
    int result = 1;
    // floatToIntBits and doubleToLongBits compare exact bits, so NaN matches NaN while 0.0 and
    // -0.0 differ, the same as in equals.
    result = prime * result + Float.floatToIntBits(accuracy);
    long temp;
    temp = Double.doubleToLongBits(latitude);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(longitude);
    result = prime * result + (int) (temp ^ (temp >>> 32));
    result = prime * result + ((provider == null) ? 0 : provider.hashCode());
    // The 64-bit time is folded into an int by XORing its high and low halves. For time 2^32+5
    // that gives (2^32+5) ^ 1 = 2^32+4, which the cast cuts to 4.
    result = prime * result + (int) (time ^ (time >>> 32));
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
    final LocationFix other = (LocationFix) obj;
    if (Float.floatToIntBits(accuracy) != Float.floatToIntBits(other.accuracy)) {
      return false;
    } else if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude)) {
      return false;
    } else if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude)) {
      return false;
    } else if (provider == null) {
      if (other.provider != null) {
        return false;
      }
    } else if (!provider.equals(other.provider)) {
      return false;
    }
    if (time != other.time) {
      return false;
    }
    return true;
  }
}
