package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

/**
 * This class implements thread safe version of SQL database access.
 * 
 */
public class DenaliDBAdapter
{
	public static final PrivateLogger privateLogger =
			PrivateLoggerFactory.getLogger(DenaliDBAdapter.class);
	private final DatabaseHelper dbHelper; // SQL database helper
	public SQLiteDatabase _database; // application specific SQL database
	private final Context context; // application context
	private DenaliDBNotifier notifier; // database event notifier

	/**
	 * Raising this triggers onUpgrade, which drops DataLoggerInfoTable and all of its rows.
	 */
	static final int DATABASE_VERSION = 1; // SQL database version
	static final String DATABASE_NAME = "Denali";

	/**
	 * Static inner class that helps opening, creating and managing database version control.
	 * 
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
		 */
		@Override
		public final void onCreate(SQLiteDatabase db)
		{
			privateLogger.debug("Creating common database tables.");

			DBUtil.recreate(db, "DataLoggerInfoTable",
					DenaliContextEngineConstants.DataLoggerInfoTableSchema);

		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// Drop tables and recreate
			privateLogger.debug("Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			// An upgrade keeps no data: the table is dropped and rebuilt empty.
			db.execSQL("DROP TABLE IF EXISTS " + "DataLoggerInfoTable");
			onCreate(db);
		}
	}

	/**
	 * Instantiates a new denali database adapter.
	 * 
	 * @param ctx
	 *            the ctx
	 * @param notifier
	 *            the notifier
	 */
	public DenaliDBAdapter(Context ctx, DenaliDBNotifier notifier)
	{
		this.context = ctx;
		dbHelper = new DatabaseHelper(this.context);
		this.notifier = notifier;
	}

	/**
	 * Open the database.
	 * 
	 * @return the denali database adapter
	 * @throws SQLException
	 *             the SQL exception
	 */
	public DenaliDBAdapter open() throws SQLException
	{
		privateLogger.debug("open()");
		// The first call creates the database file and runs onCreate. The query and update methods
		// below need open() to have been called first.
		_database = dbHelper.getWritableDatabase();
		_database.setLockingEnabled(true);
		return this;
	}

	/**
	 * Close the database.
	 */
	public void close()
	{
		privateLogger.debug("close()");
		dbHelper.close();
	}

	/**
	 * Delete the database.
	 */
	public void drop()
	{
		// This removes the whole database file named DATABASE_NAME, not only DataLoggerInfoTable.
		this.context.deleteDatabase(DATABASE_NAME);
	}

	/**
	 * Helper to manage version information.
	 * 
	 * @param component
	 *            the component
	 * @param version
	 *            the version
	 * @return the long
	 */
	public long recordComponentVersion(String component, String version)
	{
		privateLogger.debug("recordComponentVersion(): " + component + " " + version);

		ContentValues values = new ContentValues();
		values.put("component_name", component);
		values.put("version", version);
		long rowId = 0;
		Cursor c =
				_database
						.query(true, "DataLoggerInfoTable", new String[] {
								/* 0 */"rowid",
								/* 1 */"component_name",
								/* 2 */"version"}, "component_name= ?", new String[] {component}, null,
								null, null, null);

		if (c != null)
		{
			// Only the first matching row is used. isAfterLast is true right after moveToFirst
			// only when nothing matched.
			c.moveToFirst();
			if (!c.isAfterLast())
			{
				// This component has registered previously
				// Check if the version that was registered before is the
				// same as the current one.
				int version_column = 2;
				if (c.getString(version_column).compareTo(version) != 0)
				{
					privateLogger.debug("Component has been upgraded!");

					// Update version info
					int primary_key_column = 0;
					// update() returns the number of affected rows, so rowId holds a count here
					// and not a row id.
					rowId =
							_database.update("DataLoggerInfoTable", values, "rowid ="
									+ c.getInt(primary_key_column), null);
				}
				// Do nothing otherwise
			}
			else
			{
				privateLogger.debug("New component!");
				// Add a new row
				rowId = _database.insert("DataLoggerInfoTable", null, values);
			}
		}
		else
		{
			privateLogger.error("Error writing component version!");
		}
		if (c != null)
		{
			c.close();
		}
		return rowId;
	}

	/**
	 * Get the component version string.
	 * 
	 * @param component
	 *            the component
	 * @return the component version
	 */
	public String getComponentVersion(String component)
	{

		privateLogger.debug("getComponentVersion(): " + component);
		// Stays null when the component was never recorded or the query fails.
		String version = null;
		Cursor c =
				_database.query(true, "DataLoggerInfoTable", new String[] {
						/* 0 */"component_name",
						/* 1 */"version"}, "component_name= ?", new String[] {component}, null, null,
						null, null);
		if (c != null)
		{
			c.moveToFirst();
			if (!c.isAfterLast())
			{
				// This component has registered previously
				int version_column = 1;
				version = c.getString(version_column);
			}
			else
			{
				privateLogger.error("Component " + component + " has not properly registered!");
			}
		}
		else
		{
			privateLogger.error("Error reading version!");
		}
		if (c != null)
		{
			c.close();
		}
		return version;

	}

	/**
	 * Get timestamp for a component.
	 * 
	 * @param component
	 *            the component
	 * @return the component timestamp
	 */
	public int getComponentTimestamp(String component)
	{

		privateLogger.debug("getComponentTimestamp(): " + component);
		// -1 means no matching row or a failed query.
		int timestamp = -1;
		Cursor c =
				_database.query(true, "DataLoggerInfoTable", new String[] {
						/* 0 */"component_name",
						/* 1 */"timestamp"}, "component_name= ?", new String[] {component}, null, null,
						null, null);
		if (c != null)
		{
			c.moveToFirst();
			if (!c.isAfterLast())
			{
				// This component has registered previously
				int timestamp_column = 1;
				timestamp = c.getInt(timestamp_column);
			}
			else
			{
				privateLogger.error("Component " + component + " has not properly registered!");
			}
		}
		else
		{
			privateLogger.error("Error reading timestamp!");
		}
		if (c != null)
		{
			c.close();
		}
		return timestamp;
	}

	/**
	 * Update timestamp for a given component.
	 * 
	 * @param component
	 *            the component
	 * @param timestamp
	 *            the timestamp
	 */
	public void updateComponentTimestamp(String component, long timestamp)
	{

		privateLogger.debug("updateComponentTimestamp(): " + component + " " + timestamp);

		Cursor c =
				_database.query(true, "DataLoggerInfoTable", new String[] {
						/* 0 */"rowid",
						/* 1 */"component_name",
						/* 2 */"version",
						/* 3 */"timestamp"}, "component_name= ?", new String[] {component}, null,
						null, null, null);

		if (c != null)
		{
			try
			{
				c.moveToFirst();
				if (!c.isAfterLast())
				{
					// Update timestamp info

					ContentValues values = new ContentValues();
					// The current name and version are written back unchanged, so only the
					// timestamp column really changes.
					values.put("component_name", component);

					int version_column = 2;
					values.put("version", c.getString(version_column));
					values.put("timestamp", timestamp);

					int primary_key_column = 0;
					_database.update("DataLoggerInfoTable", values, "rowid ="
							+ c.getInt(primary_key_column), null);

				}
				else
				{
					privateLogger.error("Component " + component + " has not properly registered!");
				}
			}
			catch (SQLiteException e)
			{
				privateLogger.error("Error udpating timestamp! " + e.getMessage());
			}
			finally
			{
				c.close();
			}

			// Observers are notified whenever the cursor was non-null, even if no row matched or
			// the update threw.
			notifier.DatabaseChanged(component);// notify observers
		}
		else
		{
			privateLogger.error("Error udpating timestamp!");
		}
	}
}
