package com.lormeno.mobileapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

/**
 * The bundled place list (locations.sqlite, copied from the assets): table "locations" with "city" and
 * "zip" columns, used to complete city and ZIP entries.
 */
public class LocationsDbOpenHelper
{
	public static final String DB_NAME = "locations.sqlite";
	public static final String TABLE = "locations";
	public static final String COL_CITY = "city";
	public static final String COL_ZIP = "zip";

	private final Context mContext;

	public LocationsDbOpenHelper(Context context)
	{
		mContext = context;
	}

	/** Cities starting with prefix (all cities for a null prefix). */
	public ArrayList<String> matchCities(String prefix)
	{
		return match(COL_CITY, prefix);
	}

	/** ZIP codes starting with prefix (all for a null prefix). */
	public ArrayList<String> matchZipcodes(String prefix)
	{
		return match(COL_ZIP, prefix);
	}

	private ArrayList<String> match(String column, String prefix)
	{
		ArrayList<String> result = new ArrayList<String>();
		if (!DatabaseUtilities.doesDatabaseExist(mContext, DB_NAME))
			return result;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
			String sql = "SELECT DISTINCT " + column + " FROM " + TABLE + " WHERE " + column + " LIKE ? ORDER BY " + column;
			try (Cursor c = db.rawQuery(sql, new String[] { (prefix == null ? "" : prefix) + "%" })) {
				while (c.moveToNext())
					result.add(c.getString(0));
			}
		} catch (SQLiteException e) {
			// a database without the table gives no matches
		} finally {
			if (db != null)
				db.close();
		}
		return result;
	}
}
