package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A module's classifications (folders): id, parentId, name and the icon, image and thumbnail urls.
 */
public class ClassificationsTable extends SmartDbTableBase
{
	public static final String COL_ID = "id";
	public static final String COL_PARENT_ID = "parentId";
	public static final String COL_NAME = "name";

	public ClassificationsTable(Context context, String mboId)
	{
		super(context);
		mTableName = "classifications_" + mboId;
		mTableColumns = new ArrayList<ColumnInfo>();
		Collections.addAll(mTableColumns, new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
				new ColumnInfo(COL_ID), new ColumnInfo(COL_PARENT_ID), new ColumnInfo(COL_NAME),
				new ColumnInfo("classIcon"), new ColumnInfo("classImage"), new ColumnInfo("classThumb"));
		createTableIfNotExists();
	}

	/** The children of a classification (withSelf: the classification itself first). */
	public ArrayList<ContentValues> rawQueryClassification(String classificationId, boolean withSelf)
	{
		ArrayList<ContentValues> result = new ArrayList<ContentValues>();
		if (withSelf) {
			ArrayList<ContentValues> self = getContentValuesByColumn(COL_ID, new String[] { classificationId }, null);
			if (self != null)
				result.addAll(self);
		}
		ArrayList<ContentValues> children = getContentValuesByColumn(COL_PARENT_ID, new String[] { classificationId }, null);
		if (children != null)
			result.addAll(children);
		return result;
	}

	/** Name of the classification with this id, or null. */
	public String rawQueryCategoryName(String classificationId)
	{
		ArrayList<ContentValues> rows = getContentValuesByColumn(COL_ID, new String[] { classificationId }, null);
		return AppUtility.isValidArrayList(rows) ? rows.get(0).getAsString(COL_NAME) : null;
	}

	/** Id of the classification with this name, or null. */
	public String rawQueryCategoryId(String name)
	{
		ArrayList<ContentValues> rows = getContentValuesByColumn(COL_NAME, new String[] { name }, null);
		return AppUtility.isValidArrayList(rows) ? rows.get(0).getAsString(COL_ID) : null;
	}
}
