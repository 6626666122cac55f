package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldsData;
import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.database.DatabaseUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * A module's list content: one row per item, a "guid" and an "update_time_millis" column plus one
 * TEXT column per configured field. Table "list_data_<mboId>".
 */
public class ListDataTable extends SmartDbTableBase
{
	private static final String LIST_DATA_TABLE_FORMAT = "list_data_%s";
	public static final String COL_GUID = "guid";
	public static final String COL_CLASSIFICATION = "classification";
	/** When the app last wrote the row itself (a registration), in epoch millis */
	public static final String COL_UPDATE_TIME_MILLIS = "update_time_millis";

	protected String mMboId;

	private static final ColumnInfo[] sStaticCols = {
		new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
		new ColumnInfo(COL_GUID, ColumnInfo.TYPE_TEXT),
		new ColumnInfo(COL_UPDATE_TIME_MILLIS, ColumnInfo.TYPE_TEXT)
	};

	public ListDataTable(Context context, String mboId)
	{
		super(context);
		mMboId = mboId;
		mTableName = getListDataTableName(mboId);
	}

	public static String getListDataTableName(String mboId)
	{
		return String.format(LIST_DATA_TABLE_FORMAT, mboId);
	}

	/** Creates the table for the config's "fields" array. */
	public boolean createTableIfNotExists(JSONArray fieldsJArr)
	{
		return createTableIfNotExists(new ConfigJsonFieldsData(fieldsJArr));
	}

	/** Creates the table (static columns plus one per field) and adds field columns an older table lacks. */
	public boolean createTableIfNotExists(ConfigJsonFieldsData fieldsData)
	{
		ColumnInfo[] fieldCols = fieldsData == null ? new ColumnInfo[0] : fieldsData.getColumnInfoArr();
		ArrayList<ColumnInfo> newCols = new ArrayList<ColumnInfo>();
		for (ColumnInfo c : fieldCols)
			if (!COL_GUID.equalsIgnoreCase(c.mColName) && !newCols.contains(c))
				newCols.add(c);
		createTableIfNotExists(mTableName, AppUtility.concatColumnInfoArr(sStaticCols, newCols.toArray(new ColumnInfo[0])));
		addMissingColumns(newCols);
		return exists();
	}

	/** Adds the columns the table does not have yet. */
	private void addMissingColumns(ArrayList<ColumnInfo> cols)
	{
		ArrayList<ColumnInfo> missing = new ArrayList<ColumnInfo>();
		for (ColumnInfo c : cols)
			if (!containsColumn(c.mColName))
				missing.add(c);
		if (!missing.isEmpty())
			addColumns(missing);
	}

	/** True when a row has this guid. */
	public boolean containsItem(String guid)
	{
		if (!AppUtility.isValidString(guid) || !exists())
			return false;
		ArrayList<ContentValues> rows = getContentValuesByColumn(COL_GUID, new String[] { guid }, null);
		return rows != null && !rows.isEmpty();
	}

	/**
	 * Stores downloaded rows. With reset the table is emptied first; with replace a row whose guid is
	 * already stored is updated instead of added again. True when rows were stored.
	 */
	public boolean insertContentsToDataTable(ArrayList<ContentValues> rows, boolean reset, boolean replace)
	{
		if (reset && exists())
			emptyTable();
		if (!AppUtility.isValidArrayList(rows))
			return false;
		ArrayList<ColumnInfo> cols = new ArrayList<ColumnInfo>();
		for (ContentValues row : rows)
			for (String key : row.keySet())
				if (!COL_GUID.equalsIgnoreCase(key) && !cols.contains(new ColumnInfo(key)))
					cols.add(new ColumnInfo(key));
		if (!exists())
			createTableIfNotExists(mTableName, AppUtility.concatColumnInfoArr(sStaticCols, cols.toArray(new ColumnInfo[0])));
		else
			addMissingColumns(cols);
		boolean stored = false;
		for (ContentValues row : rows) {
			String guid = row.getAsString(COL_GUID);
			if (replace && AppUtility.isValidString(guid) && containsItem(guid))
				stored |= updateRow(row, COL_GUID, guid) > 0;
			else
				stored |= insertRow(row) >= 0;
		}
		return stored;
	}

	/** Rows of the item (or all rows without a guid) with the alert columns that are named. */
	public ArrayList<ContentValues> getCustomAlertValuesAL(String guid, String originDateTimeCol, String originEventNameCol)
	{
		ArrayList<String> projection = new ArrayList<String>();
		projection.add(COL_GUID);
		if (AppUtility.isValidString(originDateTimeCol))
			projection.add(originDateTimeCol);
		if (AppUtility.isValidString(originEventNameCol))
			projection.add(originEventNameCol);
		String[] proj = projection.toArray(new String[0]);
		if (AppUtility.isValidString(guid)) {
			String[] args = { guid };
			return getContentValues(proj, DatabaseUtilities.formQuerySelection(COL_GUID, args), args, null);
		}
		return getContentValues(proj, null, null, null);
	}

	/**
	 * The query for a list view of the table: optionally only the items of one classification (or one
	 * item by guid), sorted by orderBy, at most limit rows (limit <= 0: all).
	 */
	public static String fullQueryListDataTable(SmartModuleActivity activity, String tableName, String classificationsTableName,
			String classificationId, String guid, String orderBy, int limit)
	{
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName);
		String where = null;
		if (AppUtility.isValidString(guid))
			where = COL_GUID + "='" + guid.replace("'", "''") + "'";
		else if (AppUtility.isValidString(classificationId))
			where = "','||" + COL_CLASSIFICATION + "||',' LIKE '%," + classificationId.replace("'", "''") + ",%'";
		if (where != null)
			sql.append(" WHERE ").append(where);
		if (AppUtility.isValidString(orderBy))
			sql.append(" ORDER BY ").append(orderBy);
		if (limit > 0)
			sql.append(" LIMIT ").append(limit);
		return sql.toString();
	}
}
