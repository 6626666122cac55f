package com.lormeno.mobileapp.database.tables;

import android.content.Context;

import com.lormeno.mobileapp.database.ColumnInfo;

import java.util.ArrayList;
import java.util.Collections;

/** The items a user selected from a module's list ("item_guid" per row, table "usil_<mboId>"). */
public class USILDataTable extends SmartDbTableBase
{
	public static final String COL_ITEM_GUID = "item_guid";

	public USILDataTable(Context context, String mboId)
	{
		super(context);
		mTableName = "usil_" + mboId;
		mTableColumns = new ArrayList<ColumnInfo>();
		Collections.addAll(mTableColumns, new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
				new ColumnInfo(COL_ITEM_GUID, "TEXT UNIQUE"));
		createTableIfNotExists();
	}
}
