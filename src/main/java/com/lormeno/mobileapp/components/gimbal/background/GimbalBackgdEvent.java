/*
 * Pairs an integer event type with an arbitrary payload object, both held in public fields set
 * once by the constructor.
 */
package com.lormeno.mobileapp.components.gimbal.background;

public class GimbalBackgdEvent {

	public int mBackgdEventType;
	public Object mBackgdEventObj;
	
	public GimbalBackgdEvent(int evType, Object evObj) {
		mBackgdEventType = evType;
		mBackgdEventObj = evObj;
	}
}
