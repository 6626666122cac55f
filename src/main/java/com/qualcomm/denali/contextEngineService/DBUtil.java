/*
 * Small static SQLite helpers. They create, drop, clear or recreate tables from Column arrays,
 * open the database with a fallback through SQLiteOpenHelper, and insert a row from typed key/data
 * pairs. Insert picks a ContentValues writer by looking up the data's runtime class in a map that
 * is filled once in a static block. Each nine-type writer casts the value and calls the matching
 * put overload.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class DBUtil {
	
	/**
	 * Each constant's name is written verbatim as the SQL column type by create.
	 */
	public enum ColumnType {
		TEXT,
		NUMERIC,
		INTEGER,
		REAL,
		NONE
	}
	
	public static class Column {
		private String columnName;
		private ColumnType columnType = ColumnType.NONE;
		public Column(String columnName, ColumnType columnType) {
			this.columnName = columnName;
			this.columnType = columnType;
		}
		public String name() { return columnName; }
		public ColumnType type() { return columnType; }
	}
	
	/**
	 * One key/value pair for insert; _data must be null or one of the nine types that have a
	 * registered writer.
	 */
	public static class ContentValue<E extends Object> {
		public String _key;
		public E _data;
		public ContentValue(String key, E data) {
			_key = key;
			_data = data;
		}
	}
	
	/**
	 * Needs at least one column, since the final comma is removed by shortening the text by one.
	 * Example: columns a INTEGER and b TEXT give "CREATE TABLE IF NOT EXISTS t (a INTEGER,b
	 * TEXT)".
	 */
	public static void create(SQLiteDatabase db, String tableName, Column[] columns) throws SQLiteException {
		StringBuilder cols = new StringBuilder();
		for (Column col : columns) {
			cols.append(col.name()).append(" ").append(col.type().toString()).append(",");
		}
		cols.setLength(cols.length() - 1);
		
		db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s (%s)",
				tableName,
				cols.toString()));
	}
	
	public static void insert(SQLiteDatabase db, String tableName, ContentValue<?>[] keyValues)
	throws SQLiteException
	{
		final ContentValues values = new ContentValues(keyValues.length);
		
		for (int i = 0; i < keyValues.length; i++) {
			if (keyValues[i]._data != null) {
				// The writer is looked up by the Class object's hashCode, so only those exact
				// runtime classes (not subclasses) match an entry.
				final int typeId = keyValues[i]._data.getClass().hashCode();
				writersByType.get(typeId).put(values, keyValues[i]._key, keyValues[i]._data);
			} else {
				// A null value is stored as SQL NULL for that key.
				values.putNull(keyValues[i]._key);
			}
		}
		db.insert(tableName,
			null /* we aren't inserting a row with all null values */,
			values);
	}
	
    public static SQLiteDatabase openOrCreateDatabase(Context context, String databaseName) throws SQLiteException {
        SQLiteDatabase database;
    
        try {
            // First tries an absolute path in this package's databases directory.
            database = SQLiteDatabase.openOrCreateDatabase("/data/data/com.qualcomm.denali.contextEngineService/databases/" + databaseName, null);
        } catch (SQLiteException e) {
            // If that open fails, SQLiteOpenHelper opens or creates the database under the
            // context's own database location.
            database = new DatabaseHelper(context, databaseName).getWritableDatabase();
        }
        return database;
    }
	
	public static void drop(SQLiteDatabase db, String tableName) throws SQLiteException {
		db.execSQL(String.format("DROP TABLE IF EXISTS %s",
			tableName));
	}
	
	public static void clearOrCreate(SQLiteDatabase db, String tableName, Column[] schema)
	throws SQLiteException
	{
		try {
			// Deleting with a null where clause removes every row. If the table does not exist
			// SQLite throws, and the table is created instead.
			db.delete(tableName, null, null);
		} catch (SQLiteException e) {
			create(db, tableName, schema);
		}
	}
	
	public static void recreate(SQLiteDatabase db, String tableName, Column[] schema)
	throws SQLiteException
	{
		// Drops first, so any existing rows are lost and the table always ends up with the given
		// schema.
		drop(db, tableName);
		create(db, tableName, schema);
	}

	/**
	 * Adapts an untyped value to the typed ContentValues.put overloads; each implementation casts
	 * data to the one type it is registered for.
	 */
	interface ValueWriter {
		public void put(ContentValues values, String key, Object data);
	}
	
	private static final ValueWriter byteWriter = new ValueWriter() {

		@Override
		public void put(ContentValues values, String key, Object data) {
			values.put(key, (Byte) data);
		}
		
	};
	
	private static final ValueWriter integerWriter = new ValueWriter() {

		@Override
		public void put(ContentValues values, String key, Object data) {
			values.put(key, (Integer) data);
		}
		
	};
	
	private static final ValueWriter floatWriter = new ValueWriter() {

		@Override
		public void put(ContentValues values, String key, Object data) {
			values.put(key, (Float) data);
		}
		
	};
	
	private static final ValueWriter shortWriter = new ValueWriter() {

		@Override
		public void put(ContentValues values, String key, Object data) {
			values.put(key, (Short) data);
		}
		
	};
	
	private static final ValueWriter byteArrayWriter = new ValueWriter() {

		@Override
		public void put(ContentValues values, String key, Object data) {
			values.put(key, (byte[]) data);
		}
		
	};
	
	private static final ValueWriter stringWriter = new ValueWriter() {

		@Override
		public void put(ContentValues values, String key, Object data) {
			values.put(key, (String) data);
		}
		
	};
	
	private static final ValueWriter doubleWriter = new ValueWriter() {

		@Override
		public void put(ContentValues values, String key, Object data) {
			values.put(key, (Double) data);
		}
		
	};
	
	private static final ValueWriter longWriter = new ValueWriter() {

		@Override
		public void put(ContentValues values, String key, Object data) {
			values.put(key, (Long) data);
		}
		
	};
	
	private static final ValueWriter booleanWriter = new ValueWriter() {

		@Override
		public void put(ContentValues values, String key, Object data) {
			values.put(key, (Boolean) data);
		}
		
	};

	/**
	 * Maps a Class hashCode to the writer for that class; it is filled once in the static block
	 * below and used only by insert.
	 */
	private static Map<Integer, ValueWriter> writersByType;
	static {
		Map<Integer, ValueWriter> writers = new HashMap<Integer, DBUtil.ValueWriter>();
		
		writers.put((Byte.class).hashCode(), byteWriter);
		writers.put((Integer.class).hashCode(), integerWriter);
		writers.put((Float.class).hashCode(), floatWriter);
		writers.put((Short.class).hashCode(), shortWriter);
		writers.put((byte[].class).hashCode(), byteArrayWriter);
		writers.put((String.class).hashCode(), stringWriter);
		writers.put((Double.class).hashCode(), doubleWriter);
		writers.put((Long.class).hashCode(), longWriter);
		writers.put((Boolean.class).hashCode(), booleanWriter);
		
		writersByType = writers;
	}

	/**
	 * Used only as the fallback opener. It fixes version 1, and its empty onCreate and onUpgrade
	 * leave table creation to the helpers above.
	 */
	private static final class DatabaseHelper extends SQLiteOpenHelper {
		
		private static final int DATABASE_VERSION = 1;

    	public DatabaseHelper(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_VERSION);
        }
		
        @Override
        public final void onCreate(SQLiteDatabase database) {
        }
        
        @Override
        public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }
}
