package com.qualcomm.denali.cxsinterface;

/**
 * AnyPOI uses 360, the same "none" value the DenaliLocation default constructor sets.
 * AnyTimeWindow's all-zero fields are the one window DenaliTimeWindow prints as "Any".
 */
public class DenaliContextEngineServiceConstants
{
	// ContactsQuery and PhoneNumbersQuery Results
	static public final int OK = 0;
	static public final int Failed = 1;
	static public final int NoSuchElement = 2;
	static public final int QueryError = 3;
	static public final int DatabaseError = 4;

	// Any POI Constant
	public static final DenaliLocation AnyPOI = new DenaliLocation(360, 360);
	
	// Any TimeWindow Constant
	public static final DenaliTimeWindow AnyTimeWindow = new DenaliTimeWindow(0,0,0,0);

	// All Results Constant
	static public final int AllResults = -1;

	// Any Contact ID
	static public final int AnyContactId = 0;

	// Charging State Filters
	static public final int AnyChargingState = 3;
	/**
	 * Each state is its own bit, so AnyChargingState 3 equals 1 | 2.
	 */
	static public final int PluggedInChargingState = 1;
	static public final int OnBatteryChargingState = 2;

	// Message Type Filters
	static public final int AnyMessageType 		= 24;
	/**
	 * ReceivedMessageType 8 | SentMessageType 16 gives AnyMessageType 24, with no bits shared with
	 * the call types.
	 */
	static public final int ReceivedMessageType	= 8;
	static public final int SentMessageType		= 16;

	// Call Type Filters
	static public final int AnyCallType 		= 7;
	/**
	 * Incoming 1 | Outgoing 2 | Missed 4 gives AnyCallType 7.
	 */
	static public final int IncomingCallType	= 1;
	static public final int OutgoingCallType	= 2;
	static public final int MissedCallType		= 4;
}
