package com.lormeno.mobileapp.components;

import android.content.ContentValues;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;

/**
 * The user's bookmarked items: rows (module_mboid, item_guid) of "bookmarks_data_table", the table
 * the flex list queries join for their bookmark filter.
 */
public class SmartBookmarks extends SmartDbTableBase
{
	public static final String TABLE_NAME = "bookmarks_data_table";
	public static final String COL_MODULE_MBOID = "module_mboid";
	public static final String COL_ITEM_GUID = "item_guid";

	public SmartBookmarks(SmartModuleActivity activity)
	{
		super(activity);
		createTableIfNotExists(TABLE_NAME, new ColumnInfo[] {
			new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
			new ColumnInfo(COL_MODULE_MBOID), new ColumnInfo(COL_ITEM_GUID) });
	}

	/** True when the item of the module is bookmarked. */
	public boolean isBookmarked(String mboId, String itemGuid)
	{
		if (!AppUtility.isValidString(mboId) || !AppUtility.isValidString(itemGuid))
			return false;
		ArrayList<ContentValues> rows = getContentValues(null, COL_MODULE_MBOID + "=? AND " + COL_ITEM_GUID + "=?",
				new String[] { mboId, itemGuid }, null);
		return AppUtility.isValidArrayList(rows);
	}

	/** Bookmarks the item, or removes its bookmark when it has one. */
	public void onBookmarkPressed(String mboId, String itemGuid)
	{
		if (!AppUtility.isValidString(mboId) || !AppUtility.isValidString(itemGuid))
			return;
		if (isBookmarked(mboId, itemGuid)) {
			mDatabaseManager.openDatabase().delete(mTableName, COL_MODULE_MBOID + "=? AND " + COL_ITEM_GUID + "=?",
					new String[] { mboId, itemGuid });
			mDatabaseManager.closeDatabase();
		} else {
			ContentValues cv = new ContentValues();
			cv.put(COL_MODULE_MBOID, mboId);
			cv.put(COL_ITEM_GUID, itemGuid);
			insertRow(cv);
		}
	}
}
