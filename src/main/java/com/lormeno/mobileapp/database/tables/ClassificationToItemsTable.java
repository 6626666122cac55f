package com.lormeno.mobileapp.database.tables;

import android.content.Context;

import com.lormeno.mobileapp.database.ColumnInfo;

import java.util.ArrayList;
import java.util.Collections;

/** Which items are in which classification (folder) of a module: rows of classificationId, itemId. */
public class ClassificationToItemsTable extends SmartDbTableBase
{
	public static final String COL_CLASSIFICATION_ID = "classificationId";
	public static final String COL_ITEM_ID = "itemId";

	public ClassificationToItemsTable(Context context, String mboId)
	{
		super(context);
		mTableName = getTableName(mboId);
		mTableColumns = new ArrayList<ColumnInfo>();
		Collections.addAll(mTableColumns, new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
				new ColumnInfo(COL_CLASSIFICATION_ID), new ColumnInfo(COL_ITEM_ID));
		createTableIfNotExists();
	}

	public static String getTableName(String mboId)
	{
		return "classification_items_" + mboId;
	}
}
