package com.lormeno.mobileapp.database.conveters;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.USILDataTable;

import java.util.ArrayList;

/** Moves each selection-list module's old "usil_<mboId>" rows into its USILDataTable. */
public class USILTableConverter extends TableConverterBase
{
	public USILTableConverter(Context context)
	{
		super(context);
	}

	public void convertUSILTables(ArrayList<ContentValues> modules)
	{
		for (ContentValues module : modules) {
			String mboId = module.getAsString(ConfigJsonModulesTable.COL_MBOID);
			USILDataTable table = new USILDataTable(mContext, mboId);
			ArrayList<ContentValues> rows = readOldTable(table.getTableName());
			if (!rows.isEmpty())
				table.replaceRows(rows);
		}
	}
}
