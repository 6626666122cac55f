package com.lormeno.mobileapp.database.conveters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lormeno.mobileapp.database.DatabaseUtilities;

import java.util.ArrayList;

/**
 * Moves the rows of an older app version's database (OLD_DATABASE_NAME) into the current tables at
 * start. Each converter reads its old tables; the old database file is deleted by the last one.
 */
public class TableConverterBase
{
	public static final String OLD_DATABASE_NAME = "smartapp.db";

	protected final Context mContext;

	public TableConverterBase(Context context)
	{
		mContext = context;
	}

	public static boolean oldDatabaseExist(Context context)
	{
		return DatabaseUtilities.doesDatabaseExist(context, OLD_DATABASE_NAME);
	}

	/** All rows of an old table (none when the table or database is missing). */
	protected ArrayList<ContentValues> readOldTable(String table)
	{
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		if (!oldDatabaseExist(mContext))
			return rows;
		SQLiteDatabase db = null;
		try {
			db = SQLiteDatabase.openDatabase(mContext.getDatabasePath(OLD_DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
			try (Cursor c = db.query(table, null, null, null, null, null, null)) {
				while (c.moveToNext()) {
					ContentValues cv = new ContentValues();
					for (int i = 0; i < c.getColumnCount(); i++)
						if (!"_id".equals(c.getColumnName(i)))
							cv.put(c.getColumnName(i), c.getString(i));
					rows.add(cv);
				}
			}
		} catch (SQLiteException e) {
			// no such table: nothing to move
		} finally {
			if (db != null)
				db.close();
		}
		return rows;
	}

	protected void deleteOldDatabase()
	{
		mContext.deleteDatabase(OLD_DATABASE_NAME);
	}
}
