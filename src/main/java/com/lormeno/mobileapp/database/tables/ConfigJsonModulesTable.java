package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.components.ModuleConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.utilities.AppUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The app config's modules, one row each: id, mboid, dataType, authType and the module's config JSON.
 * Filled from the app config at start (SmartApplication), read by the splash screen and modules.
 */
public class ConfigJsonModulesTable extends SmartDbTableBase
{
	public static final String TABLE_NAME = "config_json_modules";
	public static final String COL_ID = "id";
	public static final String COL_MBOID = "mboid";
	public static final String COL_DATATYPE = "dataType";
	public static final String COL_AUTHTYPE = "authType";
	public static final String COL_JSON = "json";

	/** Data type of the registration module. */
	public static final String TYPE_REGISTRATION = "Registration";
	/** Data types of the authentication modules start with this. */
	public static final String TYPE_AUTHENTICATION_PREFIX = "Authentication";

	private static ConfigJsonModulesTable sInstance;

	private ConfigJsonModulesTable(Context context)
	{
		super(context);
		createTableIfNotExists(TABLE_NAME, new ColumnInfo[] {
			new ColumnInfo(BASE_COLUMNS_ID, "INTEGER PRIMARY KEY AUTOINCREMENT"),
			new ColumnInfo(COL_ID), new ColumnInfo(COL_MBOID), new ColumnInfo(COL_DATATYPE),
			new ColumnInfo(COL_AUTHTYPE), new ColumnInfo(COL_JSON) });
	}

	public static synchronized ConfigJsonModulesTable getInstance(Context context)
	{
		if (sInstance == null)
			sInstance = new ConfigJsonModulesTable(context.getApplicationContext());
		return sInstance;
	}

	/** Replaces the rows with the given modules. */
	public void storeModules(ConfigJsonModuleData[] modules)
	{
		emptyTable();
		if (modules == null)
			return;
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		for (ConfigJsonModuleData m : modules) {
			ContentValues cv = new ContentValues();
			cv.put(COL_ID, m.id);
			cv.put(COL_MBOID, m.mboId);
			cv.put(COL_DATATYPE, m.dataType);
			cv.put(COL_AUTHTYPE, m.authType);
			JSONObject jo = m.getJsonObject();
			cv.put(COL_JSON, jo == null ? null : jo.toString());
			rows.add(cv);
		}
		insertRows(rows);
	}

	/** Rows of the modules of this data type. */
	public ArrayList<ContentValues> getModuleByType(String dataType)
	{
		return getContentValuesByColumn(COL_DATATYPE, new String[] { dataType }, null);
	}

	/** Mbo id of the first module of this data type, or null. */
	public String getModuleMboId(String dataType)
	{
		ArrayList<ContentValues> rows = getModuleByType(dataType);
		return AppUtility.isValidArrayList(rows) ? rows.get(0).getAsString(COL_MBOID) : null;
	}

	/** Id of the registration module, or null. */
	public String getRegistrationModuleId()
	{
		ArrayList<ContentValues> rows = getModuleByType(TYPE_REGISTRATION);
		return AppUtility.isValidArrayList(rows) ? rows.get(0).getAsString(COL_ID) : null;
	}

	/** The auth type of the app's authentication module, or null when it has none. */
	public String getAuthModuleType()
	{
		ArrayList<ContentValues> rows = getContentValues(null, null, null, null);
		if (rows != null) {
			for (ContentValues row : rows) {
				String type = row.getAsString(COL_DATATYPE);
				if (type != null && type.startsWith(TYPE_AUTHENTICATION_PREFIX))
					return row.getAsString(COL_AUTHTYPE);
			}
		}
		return null;
	}

	/** The config of the module with this mbo id, or null. */
	public ModuleConfigJsonData queryConfigXmlModuleDataByMboId(String mboId)
	{
		ArrayList<ContentValues> rows = getContentValuesByColumn(COL_MBOID, new String[] { mboId }, null);
		if (!AppUtility.isValidArrayList(rows) || rows.get(0).getAsString(COL_JSON) == null)
			return null;
		try {
			return new ModuleConfigJsonData(new JSONObject(rows.get(0).getAsString(COL_JSON)));
		} catch (JSONException e) {
			return null;
		}
	}
}
