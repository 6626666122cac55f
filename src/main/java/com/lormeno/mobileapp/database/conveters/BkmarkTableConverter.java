package com.lormeno.mobileapp.database.conveters;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;

import java.util.ArrayList;

/**
 * Moves the old bookmarks into "bookmarks_data_table" (module_mboid, item_guid); it runs last and
 * deletes the old database.
 */
public class BkmarkTableConverter extends TableConverterBase
{
	public static final String BOOKMARKS_TABLE = "bookmarks_data_table";

	public BkmarkTableConverter(Context context)
	{
		super(context);
	}

	public void convertBkmarkTables()
	{
		ArrayList<ContentValues> rows = readOldTable("bookmarks");
		if (!rows.isEmpty()) {
			BookmarksTable table = new BookmarksTable(mContext);
			table.insertRows(rows);
		}
		deleteOldDatabase();
	}

	private static class BookmarksTable extends SmartDbTableBase
	{
		BookmarksTable(Context context)
		{
			super(context);
			createTableIfNotExists(BOOKMARKS_TABLE, new ColumnInfo[] {
				new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
				new ColumnInfo("module_mboid"), new ColumnInfo("item_guid") });
		}
	}
}
