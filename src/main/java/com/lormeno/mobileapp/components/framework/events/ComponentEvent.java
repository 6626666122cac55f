package com.lormeno.mobileapp.components.framework.events;

/**
 * Event sent by or to a component. Its type codes start at 0 like PageEvent's, so the number alone
 * does not tell the two kinds apart.
 */
public class ComponentEvent extends BaseEvent {

	public static final int LOAD = 0;
	public static final int REFRESH = 1;
	public static final int DISMISS = 2;
	public static final int CONTENT_VALUES = 3;
	public static final int DELETE = 4;
	public static final int SUBMIT = 5;
	public static final int RESET = 6;
	public static final int JUMIO_FASTFILL_START = 7;
	public static final int JUMIO_FASTFILL_RESULT = 8;

	public ComponentEvent(String source, int eventType) {
		super(source, eventType, null);
	}

	public ComponentEvent(String source, int eventType, ComponentEventData data) {
		super(source, eventType, data);
	}

	/**
	 * Returns null when the event was built without data.
	 */
	public final ComponentEventData getData() {
		if (data instanceof ComponentEventData) {
			return (ComponentEventData) data;
		}
		return null;
	}

	@Override
	public String toString() {
		return "ComponentEvent{" + super.toString() + "}";
	}

	public static class ComponentEventData {

		public String componentId;
		public Object object;

		public ComponentEventData(String componentId) {
			this.componentId = componentId;
		}

		/**
		 * Leaves componentId empty rather than null.
		 */
		public ComponentEventData() {
			this.componentId = "";
		}

		@Override
		public String toString() {
			return "ComponentEventData{" +
					"componentId='" + componentId + '\'' +
					", object=" + object +
					'}';
		}
	}

}
