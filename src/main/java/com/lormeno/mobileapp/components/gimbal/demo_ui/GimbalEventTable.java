/*
 * Records Gimbal activity in a SQLite table keyed by the local insert time, alongside the event's
 * own time. The constructor names the table and creates it if absent, so inserts work right after
 * construction. Each insert method stamps localtime from the clock, labels the row in received as
 * a request result, a place event or a content event, and passes the values to the inherited
 * insertRow. Place and content events keep the caller's time separately in the time column, which
 * the list activity orders and displays by.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class GimbalEventTable extends SmartDbTableBase {

	private static final String TABLE_NAME = "gimbal_event_table";
	
	public static final String COL_LOCAL_TIME = "localtime";
	public static final String COL_RECEIVED = "received";
	public static final String RECEIVED_GIMBAL_PLACE = "Gimbal place event";
	public static final String RECEIVED_GIMBAL_CONTENT = "Gimbal content event";
	public static final String RECEIVED_GIMBAL_REQUEST = "Request for Gimbal";
	
	public static final String COL_EV_TIME = "time";
	public static final String COL_EV_NAME = "name";
	public static final String COL_EV_MSG = "message";
	public static final String COL_PL_ID = "pl_id";
	public static final String COL_PL_TYPE = "pl_type";
	public static final String COL_EV_TYPE = "ev_type";

	public GimbalEventTable(Context ctx) {
		super(ctx);
		mTableName = TABLE_NAME;
		createTableIfNotExist();
	}
	
	private void createTableIfNotExist() {
		// localtime is the primary key, so two inserts in the same millisecond share a key and
		// cannot both be stored. If a table with this name already exists, its columns are not
		// changed.
		String sql = String.format("create table if not exists %s (%s text primary key, %s text, %s text, %s text, %s text, %s text, %s text, %s text);", mTableName, 
				COL_LOCAL_TIME, COL_RECEIVED, COL_EV_TIME, COL_EV_NAME, COL_EV_MSG, COL_PL_ID, COL_PL_TYPE, COL_EV_TYPE);
		mDatabaseManager.execSQLCommand(sql, true);
	}
	
	public void insertRequestResult(String req, String msg) {
		ContentValues values = new ContentValues();
		// The clock is read twice, once for localtime and once for time, so the two values can
		// differ by a millisecond.
		values.put(COL_LOCAL_TIME, currentTimeMillisString());
		values.put(COL_RECEIVED, RECEIVED_GIMBAL_REQUEST);
		values.put(COL_EV_TIME, currentTimeMillisString());
		values.put(COL_EV_NAME, req);
		values.put(COL_EV_MSG, msg);
		insertRow(values);
	}
	
	public void insertPlaceEvent(long time, String plName, long plId, String plType, String evType) {
		// Logs the time, place name and place type before the row is built.
		DebugLog.d("time=" + time, "plName=" + plName, "plType=" + plType);
		ContentValues values = new ContentValues();
		values.put(COL_LOCAL_TIME, currentTimeMillisString());
		values.put(COL_RECEIVED, RECEIVED_GIMBAL_PLACE);
		values.put(COL_EV_TIME, String.valueOf(time));
		values.put(COL_EV_TYPE, evType);
		values.put(COL_EV_NAME, plName);
		// The place id is stored as decimal text, for example 7 becomes "7", and the list activity
		// parses it back with Long.valueOf.
		values.put(COL_PL_ID, ""+plId);
		values.put(COL_PL_TYPE, plType);
		insertRow(values);
	}
	
	public void insertContentEvent(long time, String title, String msg) {
		DebugLog.d("time=" + time, "title=" + title, "msg=" + msg);
		ContentValues values = new ContentValues();
		values.put(COL_LOCAL_TIME, currentTimeMillisString());
		values.put(COL_RECEIVED, RECEIVED_GIMBAL_CONTENT);
		// The caller's time goes in the time column, separate from localtime, which records when
		// the row was written.
		values.put(COL_EV_TIME, String.valueOf(time));
		values.put(COL_EV_NAME, title);
		values.put(COL_EV_MSG, msg);
		insertRow(values);
	}
	
	/**
	 * Milliseconds since the epoch as a decimal string, used for both localtime and request times.
	 */
	private static String currentTimeMillisString() {
		return String.valueOf(System.currentTimeMillis());
	}
}
