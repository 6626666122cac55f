package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.ColumnInfo;

import java.util.ArrayList;

/** The search keywords of a module's content, one per row (table "keywords_<mboId>"). */
public class KeywordsTable extends SmartDbTableBase
{
	public static final String COL_KEYWORDS = "content_keywords";

	private static final ColumnInfo[] sCols = {
		new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
		new ColumnInfo(COL_KEYWORDS, "TEXT UNIQUE") };

	public KeywordsTable(Context context, String mboId)
	{
		super(context);
		mTableName = getTableName(mboId);
		mTableColumns = new ArrayList<ColumnInfo>();
		java.util.Collections.addAll(mTableColumns, sCols);
	}

	public static String getTableName(String mboId)
	{
		return "keywords_" + mboId;
	}

	/** Stores the keywords (duplicates once). */
	public void storeKeywords(ArrayList<String> keywords)
	{
		createTableIfNotExists();
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		for (String k : keywords) {
			ContentValues cv = new ContentValues();
			cv.put(COL_KEYWORDS, k);
			rows.add(cv);
		}
		replaceRows(rows);
	}
}
