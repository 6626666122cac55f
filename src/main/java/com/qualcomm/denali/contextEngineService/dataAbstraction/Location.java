/*
 * Platform-neutral view of a location fix: coordinates, time and provider, plus optional accuracy,
 * altitude, bearing and speed, each paired with a has-check.
 */
package com.qualcomm.denali.contextEngineService.dataAbstraction;

public interface Location {
	boolean hasAccuracy();
	boolean hasAltitude(); 
	boolean hasBearing();
	boolean hasSpeed(); 
	float getAccuracy();
    double getAltitude();    
    float getBearing();
    double getLatitude(); 
    double getLongitude();
    float getSpeed();     
    long getTime();
    String getProvider();
}
