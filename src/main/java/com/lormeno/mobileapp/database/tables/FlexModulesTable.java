package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.ColumnInfo;

import java.util.ArrayList;

/**
 * The flex (DCM) modules with local data: one row per module, "MBOID" and the server's last content
 * update time ("ServerLastContentUpdate", ms). The sync service goes through these rows.
 */
public class FlexModulesTable extends SmartDbTableBase
{
	public static final String TABLE_NAME = "flex_modules";
	public static final String COL_MBOID = "MBOID";
	public static final String COL_SERVER_LAST_CONTENT_UPDATE = "ServerLastContentUpdate";

	private static FlexModulesTable sInstance;

	private FlexModulesTable(Context context)
	{
		super(context);
		createTableIfNotExists(TABLE_NAME, new ColumnInfo[] {
			new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
			new ColumnInfo(COL_MBOID, "INTEGER UNIQUE"),
			new ColumnInfo(COL_SERVER_LAST_CONTENT_UPDATE, "NUMERIC") });
	}

	public static synchronized FlexModulesTable getInstance(Context context)
	{
		if (sInstance == null)
			sInstance = new FlexModulesTable(context.getApplicationContext());
		return sInstance;
	}

	/** Records the module (by mbo id) with the server's last content update time. */
	public void setServerLastContentUpdate(String mboId, long lastUpdate)
	{
		ContentValues cv = new ContentValues();
		cv.put(COL_MBOID, Integer.valueOf(mboId));
		cv.put(COL_SERVER_LAST_CONTENT_UPDATE, lastUpdate);
		replaceRow(cv);
	}

	/** All module rows. */
	public ArrayList<ContentValues> getAllModules()
	{
		return getContentValues(null, null, null, null);
	}
}
