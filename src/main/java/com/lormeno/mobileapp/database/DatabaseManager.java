package com.lormeno.mobileapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

/**
 * Holds the app's tables in one SQLite database. The tables are made by their wrappers
 * (SmartDbTableBase), so the database itself starts empty.
 *
 * The database is opened on demand and counted: openDatabase adds a user, closeDatabase removes
 * one, and the last close closes it. Methods with a close argument of false run in the database as
 * it is and leave it open; a cursor returned by a query keeps the database open until
 * getContentValuesAL(cursor, true) or closeDatabase is called.
 */
public class DatabaseManager
{
	public static final String DATABASE_NAME = "mobileapp.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseManager sInstance;

	private final SQLiteOpenHelper mOpenHelper;
	private SQLiteDatabase mDatabase;
	private int mOpenCount = 0;

	private DatabaseManager(Context context)
	{
		mOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}

	/**
	 * Creates the manager on first call; later calls return it and ignore their argument.
	 */
	public static synchronized DatabaseManager initialize(Context context)
	{
		if (sInstance == null)
		{
			sInstance = new DatabaseManager(context);
		}
		return sInstance;
	}

	/**
	 * @throws IllegalStateException until initialize(Context) has run
	 */
	public static synchronized DatabaseManager getInstance()
	{
		if (sInstance == null)
		{
			throw new IllegalStateException(DatabaseManager.class.getSimpleName() + " is not initialized, call initialize(..) method first.");
		}
		return sInstance;
	}

	// ------------------------------------------------------------------------------------
	// Open and close
	// ------------------------------------------------------------------------------------

	/**
	 * Opens the database for one more user.
	 */
	public synchronized SQLiteDatabase openDatabase()
	{
		mOpenCount++;
		return database();
	}

	/**
	 * Ends one user of the database; the last one closes it.
	 */
	public synchronized void closeDatabase()
	{
		if (mOpenCount > 0)
		{
			mOpenCount--;
			if (mOpenCount == 0)
			{
				mOpenHelper.close();
				mDatabase = null;
			}
		}
	}

	private SQLiteDatabase database()
	{
		if (mDatabase == null || !mDatabase.isOpen())
		{
			mDatabase = mOpenHelper.getWritableDatabase();
		}
		return mDatabase;
	}

	/** The database for an operation: counted when the operation closes it afterwards. */
	private SQLiteDatabase database(boolean close)
	{
		return close ? openDatabase() : database();
	}

	private void done(boolean close)
	{
		if (close)
		{
			closeDatabase();
		}
	}

	// ------------------------------------------------------------------------------------
	// Tables and columns
	// ------------------------------------------------------------------------------------

	public synchronized void execSQLCommand(String sql, boolean close)
	{
		SQLiteDatabase db = database(close);
		try
		{
			db.execSQL(sql);
		}
		catch (SQLException e)
		{
			DebugLog.ex(e, sql);
		}
		finally
		{
			done(close);
		}
	}

	public synchronized boolean tableExists(String table)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			return DatabaseUtils.longForQuery(db,
					"SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table }) > 0;
		}
		finally
		{
			closeDatabase();
		}
	}

	public synchronized void dropTableIfExists(String table)
	{
		execSQLCommand("DROP TABLE IF EXISTS " + table, true);
	}

	/**
	 * True when the table has no rows; a missing table has none.
	 */
	public synchronized boolean tableEmpty(String table)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			return DatabaseUtils.queryNumEntries(db, table) == 0;
		}
		catch (SQLException e)
		{
			DebugLog.ex(e, table);
			return true;
		}
		finally
		{
			closeDatabase();
		}
	}

	public synchronized boolean tableEmptyOrNotExists(String table)
	{
		return !tableExists(table) || tableEmpty(table);
	}

	/**
	 * @return the table's column names, or an empty array when the table does not exist
	 */
	public synchronized String[] getColumnNames(String table)
	{
		String[] names = new String[0];
		SQLiteDatabase db = openDatabase();
		Cursor c = null;
		try
		{
			c = db.query(table, null, null, null, null, null, null, "0");
			names = c.getColumnNames();
		}
		catch (SQLException e)
		{
			DebugLog.ex(e, table);
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
			closeDatabase();
		}
		return names;
	}

	public synchronized boolean containsColumn(String table, String column)
	{
		for (String name : getColumnNames(table))
		{
			if (name.equals(column))
			{
				return true;
			}
		}
		return false;
	}

	public synchronized void addColumn(String table, ColumnInfo column)
	{
		execSQLCommand(alterTableAddColumn(table, column), true);
	}

	/**
	 * Adds all columns in one transaction.
	 * @return true if every column was added
	 */
	public synchronized boolean addColumns(String table, ArrayList<ColumnInfo> columns)
	{
		boolean success = false;
		SQLiteDatabase db = openDatabase();
		db.beginTransaction();
		try
		{
			if (columns != null)
			{
				for (ColumnInfo column : columns)
				{
					db.execSQL(alterTableAddColumn(table, column));
				}
			}
			db.setTransactionSuccessful();
			success = true;
		}
		catch (SQLException e)
		{
			DebugLog.ex(e, table);
		}
		finally
		{
			db.endTransaction();
			closeDatabase();
		}
		return success;
	}

	private static String alterTableAddColumn(String table, ColumnInfo column)
	{
		return String.format("ALTER TABLE %s ADD COLUMN %s %s", table, column.mColName, column.mColType);
	}

	// ------------------------------------------------------------------------------------
	// Queries
	// ------------------------------------------------------------------------------------

	/**
	 * The cursor keeps the database open; pass it to getContentValuesAL(cursor, true), or call
	 * closeDatabase, when done.
	 * @return the cursor, or null when the query fails
	 */
	public synchronized Cursor queryTable(String table, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		return query(table, projection, selection, selectionArgs, sortOrder, null);
	}

	/**
	 * Rows whose column equals one of the selection arguments (all rows without arguments). The
	 * cursor keeps the database open, as with queryTable.
	 */
	public synchronized Cursor queryTableByColumn(String table, String column, String[] selectionArgs, String orderBy)
	{
		return query(table, null, selectionArgs == null ? null : DatabaseUtilities.formQuerySelection(column, selectionArgs), selectionArgs, orderBy, null);
	}

	/**
	 * The first row of the table. The cursor keeps the database open, as with queryTable.
	 */
	public synchronized Cursor queryTableFirstRow(String table)
	{
		return query(table, null, null, null, null, "1");
	}

	private Cursor query(String table, String[] projection, String selection, String[] selectionArgs,
			String sortOrder, String limit)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			return db.query(table, projection, selection, selectionArgs, null, null, sortOrder, limit);
		}
		catch (SQLException e)
		{
			DebugLog.ex(e, table);
			closeDatabase();
			return null;
		}
	}

	/**
	 * Runs a full SELECT statement.
	 * @return the rows, or null when the query fails
	 */
	public synchronized ArrayList<ContentValues> rawQueryTable(String sql)
	{
		SQLiteDatabase db = openDatabase();
		Cursor c;
		try
		{
			c = db.rawQuery(sql, null);
		}
		catch (SQLException e)
		{
			DebugLog.ex(e, sql);
			closeDatabase();
			return null;
		}
		return getContentValuesAL(c, true);
	}

	/**
	 * Reads all rows of the cursor and closes it. Integers come back as Long, floats as Double,
	 * blobs as byte[], everything else as String.
	 * @param close also end the database use that the query began
	 * @return the rows, or null for a null cursor
	 */
	public synchronized ArrayList<ContentValues> getContentValuesAL(Cursor c, boolean close)
	{
		ArrayList<ContentValues> result = null;
		if (c != null)
		{
			result = new ArrayList<ContentValues>();
			try
			{
				String[] names = c.getColumnNames();
				while (c.moveToNext())
				{
					ContentValues cv = new ContentValues();
					for (int i = 0; i < names.length; i++)
					{
						switch (c.getType(i))
						{
							case Cursor.FIELD_TYPE_NULL:
								cv.putNull(names[i]);
								break;
							case Cursor.FIELD_TYPE_INTEGER:
								cv.put(names[i], c.getLong(i));
								break;
							case Cursor.FIELD_TYPE_FLOAT:
								cv.put(names[i], c.getDouble(i));
								break;
							case Cursor.FIELD_TYPE_BLOB:
								cv.put(names[i], c.getBlob(i));
								break;
							default:
								cv.put(names[i], c.getString(i));
								break;
						}
					}
					result.add(cv);
				}
			}
			finally
			{
				c.close();
			}
		}
		done(close && c != null);
		return result;
	}

	// ------------------------------------------------------------------------------------
	// Changes
	// ------------------------------------------------------------------------------------

	/**
	 * @return the new row id, or -1 on error
	 */
	public synchronized long insertRow(String table, ContentValues values)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			return db.insert(table, null, values);
		}
		finally
		{
			closeDatabase();
		}
	}

	/**
	 * Inserts all rows in one transaction; nothing is kept when one fails.
	 * @return the row id of the last row, or -1 on error
	 */
	public synchronized long insertRows(String table, ArrayList<ContentValues> valuesAL)
	{
		long rowId = -1;
		SQLiteDatabase db = openDatabase();
		db.beginTransaction();
		try
		{
			long last = -1;
			boolean ok = true;
			if (valuesAL != null)
			{
				for (ContentValues values : valuesAL)
				{
					last = db.insert(table, null, values);
					if (last == -1)
					{
						ok = false;
						break;
					}
				}
			}
			if (ok)
			{
				db.setTransactionSuccessful();
				rowId = last;
			}
		}
		finally
		{
			db.endTransaction();
			closeDatabase();
		}
		return rowId;
	}

	/**
	 * Inserts the row, or replaces the row it conflicts with.
	 * @return the row id, or -1 on error
	 */
	public synchronized long replaceRow(String table, ContentValues values)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			return db.replace(table, null, values);
		}
		finally
		{
			closeDatabase();
		}
	}

	/**
	 * Replaces all rows in one transaction; nothing is kept when one fails.
	 * @return true if every row was replaced
	 */
	public synchronized boolean replaceRows(String table, ArrayList<ContentValues> valuesAL)
	{
		boolean success = true;
		SQLiteDatabase db = openDatabase();
		db.beginTransaction();
		try
		{
			if (valuesAL != null)
			{
				for (ContentValues values : valuesAL)
				{
					if (db.replace(table, null, values) == -1)
					{
						success = false;
						break;
					}
				}
			}
			if (success)
			{
				db.setTransactionSuccessful();
			}
		}
		finally
		{
			db.endTransaction();
			closeDatabase();
		}
		return success;
	}

	/**
	 * Updates the rows whose key column equals the value.
	 * @return the number of rows updated, or -1 on error
	 */
	public synchronized long updateRow(String table, ContentValues values, String keyColumn, String keyValue)
	{
		return updateRow(table, values, keyColumn, keyValue, true);
	}

	public synchronized long updateRow(String table, ContentValues values, String keyColumn, String keyValue, boolean close)
	{
		SQLiteDatabase db = database(close);
		try
		{
			return db.update(table, values, keyColumn + "=?", new String[] { keyValue });
		}
		catch (SQLException e)
		{
			DebugLog.ex(e, table);
			return -1;
		}
		finally
		{
			done(close);
		}
	}

	/**
	 * Deletes the rows whose column equals one of the selection arguments.
	 * @return the number of rows deleted
	 */
	public synchronized int deleteSelection(String table, String column, String[] selectionArgs)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			return deleteSelection(db, table, column, selectionArgs);
		}
		finally
		{
			closeDatabase();
		}
	}

	/**
	 * As deleteSelection(table, column, args), in a database the caller has open.
	 */
	public synchronized int deleteSelection(SQLiteDatabase db, String table, String column, String[] selectionArgs)
	{
		return db.delete(table, DatabaseUtilities.formQuerySelection(column, selectionArgs), selectionArgs);
	}

	/**
	 * Deletes every row of the table.
	 */
	public synchronized void emptyTable(String table)
	{
		SQLiteDatabase db = openDatabase();
		try
		{
			db.delete(table, null, null);
		}
		finally
		{
			closeDatabase();
		}
	}
}
