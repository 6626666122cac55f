package com.lormeno.mobileapp.components.framework.events;

/**
 * An event on the page's event bus: who sent it, its type code (defined by the subclass) and its
 * data.
 */
public class BaseEvent {

	public String senderId;
	public int type;
	public Object data;

	public BaseEvent(String source, int eventType, Object data) {
		this.senderId = source;
		this.type = eventType;
		this.data = data;
	}

	@Override
	public String toString() {
		return "senderId='" + senderId + "', type=" + type + ", data=" + data;
	}
}
