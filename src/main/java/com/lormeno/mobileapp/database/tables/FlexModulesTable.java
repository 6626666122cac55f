package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.config_json.ConfigJsonDCMOptionsData;
import com.lormeno.mobileapp.database.ColumnInfo;

import java.util.ArrayList;

/**
 * The flex (DCM) modules with local data: one row per module, "MBOID", the server's last content
 * update time ("ServerLastContentUpdate", ms) and the URLs that rows created, updated or deleted on
 * the device are sent to ("CreateUrl", "UpdateUrl", "DeleteUrl"). The sync service goes through
 * these rows.
 */
public class FlexModulesTable extends SmartDbTableBase
{
	public static final String TABLE_NAME = "flex_modules";
	public static final String COL_MBOID = "MBOID";
	public static final String COL_SERVER_LAST_CONTENT_UPDATE = "ServerLastContentUpdate";
	public static final String COL_CREATE_URL = "CreateUrl";
	public static final String COL_UPDATE_URL = "UpdateUrl";
	public static final String COL_DELETE_URL = "DeleteUrl";

	private static FlexModulesTable sInstance;

	private FlexModulesTable(Context context)
	{
		super(context);
		createTableIfNotExists(TABLE_NAME, new ColumnInfo[] {
			new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
			new ColumnInfo(COL_MBOID, "INTEGER UNIQUE"),
			new ColumnInfo(COL_SERVER_LAST_CONTENT_UPDATE, "NUMERIC"),
			new ColumnInfo(COL_CREATE_URL, "TEXT"),
			new ColumnInfo(COL_UPDATE_URL, "TEXT"),
			new ColumnInfo(COL_DELETE_URL, "TEXT") });
	}

	public static synchronized FlexModulesTable getInstance(Context context)
	{
		if (sInstance == null)
			sInstance = new FlexModulesTable(context.getApplicationContext());
		return sInstance;
	}

	/** Records the module (by mbo id) with the server's last content update time and its sync URLs. */
	public void setServerLastContentUpdate(String mboId, long lastUpdate, ConfigJsonDCMOptionsData options)
	{
		ContentValues cv = new ContentValues();
		cv.put(COL_MBOID, Integer.valueOf(mboId));
		cv.put(COL_SERVER_LAST_CONTENT_UPDATE, lastUpdate);
		if (options != null) {
			cv.put(COL_CREATE_URL, options.mCreate == null ? null : options.mCreate.url);
			cv.put(COL_UPDATE_URL, options.mUpdate == null ? null : options.mUpdate.url);
			cv.put(COL_DELETE_URL, options.mDelete == null ? null : options.mDelete.url);
		}
		replaceRow(cv);
	}

	/** All module rows. */
	public ArrayList<ContentValues> getAllModules()
	{
		return getContentValues(null, null, null, null);
	}
}
