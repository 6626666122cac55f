package com.lormeno.mobileapp.database.conveters;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;

import java.util.ArrayList;

/** Moves each user-entry list module's old "eugl_<mboId>" rows into its ListDataTable. */
public class EUGLTableConverter extends TableConverterBase
{
	public EUGLTableConverter(Context context)
	{
		super(context);
	}

	public void convertEUGLTables(ArrayList<ContentValues> modules)
	{
		for (ContentValues module : modules) {
			String mboId = module.getAsString(ConfigJsonModulesTable.COL_MBOID);
			ArrayList<ContentValues> rows = readOldTable("eugl_" + mboId);
			if (!rows.isEmpty())
				new ListDataTable(mContext, mboId).insertContentsToDataTable(rows, false, true);
		}
	}
}
