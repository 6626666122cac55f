/*
 * Groups static final boolean debug switches for response dialogs, alert messages, toasts and
 * unregistering on disable; every one is false.
 */
package com.lormeno.mobileapp.global;

public class DevOptions
{
	public static final boolean SHOW_CELLFORCE_RESPONSE_DIALOG = false;
	public static final boolean CELLFORCE_ALERT_REQUEST_RESPONSES = false;
	public static final boolean UNREGISTER_CELLFORCE_ON_GIMBAL_DISABLED = false;
	public static final boolean GIMBAL_DEBUG_ALERT_MESSAGES = false;
	public static final boolean GIMBAL_SHOW_DEBUG_TOASTS = false;
}
