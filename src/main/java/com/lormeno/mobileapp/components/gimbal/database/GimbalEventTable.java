/*
 * Records Gimbal activity as rows in one SQLite table whose columns are all text. The constructor
 * sets the table name and then creates the table, so a new instance can be inserted into at once.
 * Each of the three insert methods tags its row with a fixed label in the received column, naming
 * a request result, a place event or a content event, and hands the values to the inherited
 * insertRow. Columns a method does not put are left out of that row.
 */
package com.lormeno.mobileapp.components.gimbal.database;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.tables.SmartDbTableBase;

public class GimbalEventTable extends SmartDbTableBase {

	private static final String TABLE_NAME = "gimbal_event_table";

	public static final String COL_RECEIVED = "received";
	public static final String RECEIVED_GIMBAL_PLACE = "Gimbal place event";
	public static final String RECEIVED_GIMBAL_CONTENT = "Gimbal content event";
	public static final String RECEIVED_GIMBAL_REQUEST = "Request for Gimbal";
	
	public static final String COL_TIME = "time";
	public static final String COL_NAME = "name";
	public static final String COL_MSG = "message";
	public static final String COL_PL_ID = "pl_id";
	public static final String COL_PL_TYPE = "pl_type";
	public static final String COL_EV_TYPE = "ev_type";

	public GimbalEventTable(Context ctx) {
		super(ctx);
		mTableName = TABLE_NAME;
		createTableIfNotExist();
	}
	
	private void createTableIfNotExist() {
		// The time column is the primary key, so two rows whose time strings match cannot both be
		// stored. If a table with this name already exists, its columns are kept as they are.
		String sql = String.format("create table if not exists %s (%s text, %s text primary key, %s text, %s text, %s text, %s text, %s text);", mTableName, 
				COL_RECEIVED, COL_TIME, COL_NAME, COL_MSG, COL_PL_ID, COL_PL_TYPE, COL_EV_TYPE);
		mDatabaseManager.execSQLCommand(sql, true);
	}
	
	public void insertRequestResult(String req, String msg) {
		ContentValues values = new ContentValues();
		values.put(COL_RECEIVED, RECEIVED_GIMBAL_REQUEST);
		// Request results carry no event time of their own, so the current clock in milliseconds
		// is used as the key.
		values.put(COL_TIME, currentTimeMillisString());
		values.put(COL_NAME, req);
		values.put(COL_MSG, msg);
		insertRow(values);
	}
	
	public void insertPlaceEvent(long time, String plName, long plId, String plType, String evType) {
		ContentValues values = new ContentValues();
		values.put(COL_RECEIVED, RECEIVED_GIMBAL_PLACE);
		values.put(COL_TIME, String.valueOf(time));
		values.put(COL_EV_TYPE, evType);
		values.put(COL_NAME, plName);
		// The place id is stored as its decimal string, for example 42 becomes "42".
		values.put(COL_PL_ID, ""+plId);
		values.put(COL_PL_TYPE, plType);
		insertRow(values);
	}
	
	public void insertContentEvent(long time, String title, String msg) {
		ContentValues values = new ContentValues();
		values.put(COL_RECEIVED, RECEIVED_GIMBAL_CONTENT);
		values.put(COL_TIME, String.valueOf(time));
		values.put(COL_NAME, title);
		values.put(COL_MSG, msg);
		insertRow(values);
	}
	
	/**
	 * Milliseconds since the epoch as a decimal string, the same form the other inserts use for
	 * their time column.
	 */
	private static String currentTimeMillisString() {
		return String.valueOf(System.currentTimeMillis());
	}
}
