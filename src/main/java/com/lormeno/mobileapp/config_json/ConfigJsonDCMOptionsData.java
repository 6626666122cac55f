/*
 * Reads one options object from configuration JSON into public fields. The constructor hands the
 * object to the base class, then copies four optional nested request objects, an overlays object,
 * a set of integer flags and a type string. Each nested object that is present becomes a
 * ConfigJsonUploadData built with saveJO false, so the caller's saveJO choice applies only to this
 * outer object. Absent keys leave the nested fields null and the flags 0.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;

import org.json.JSONObject;

public class ConfigJsonDCMOptionsData extends ConfigJsonDataBaseCls 
{
	private static final String TAG = ConfigJsonDCMOptionsData.class.getSimpleName();

	public ConfigJsonUploadData mCreate;
	public ConfigJsonUploadData mDelete;
	public ConfigJsonUploadData mRetrieve;
	public ConfigJsonUploadData mUpdate;
	
	/**
	 * Holds the raw JSONObject from key "overlays". If that key holds an array or any other
	 * non-object value, this stays null.
	 */
	public JSONObject overlays;  // json object type not json array type 
	
	public int mDataRemotelyHosted = 0;
	/**
	 * Stays null only when jo is null. Otherwise optString gives "" for a missing key.
	 */
	public String mDCMType = null;
	public int mHasCreate = 0;
	public int mHasDelete = 0;
	public int mHasMark = 0;
	public int mHasUpdate = 0;
	public int mIsList = 0;
	public int mIsLocationsList = 0;
	public int mSendToServer = 0;
	
	public ConfigJsonDCMOptionsData(JSONObject jo, boolean saveJO) {
		super(jo, saveJO);
		
		if( jo != null )
		{
			JSONObject tempJO;
			
			// Each nested section is optional. A value that is not a JSON object is skipped, and
			// its field stays null.
			tempJO = jo.optJSONObject(Names.create);
			if( tempJO != null )
			{
				mCreate = new ConfigJsonUploadData(tempJO, false);
			}
			
			tempJO = jo.optJSONObject(Names.delete);
			if( tempJO != null )
			{
				mDelete = new ConfigJsonUploadData(tempJO, false);
			}
			
			overlays = jo.optJSONObject("overlays");
			
			tempJO = jo.optJSONObject(Names.retrieve);
			if( tempJO != null )
			{
				mRetrieve = new ConfigJsonUploadData(tempJO, false);
			}
			
			tempJO = jo.optJSONObject(Names.update);
			if( tempJO != null )
			{
				mUpdate = new ConfigJsonUploadData(tempJO, false);
			}
			
			// The flags are ints rather than booleans. optInt turns a numeric string such as "1"
			// into 1, and gives 0 for a missing or unparseable value.
			mDataRemotelyHosted = jo.optInt(Names.dataRemotelyHosted, 0);
			mDCMType = jo.optString(Names.dcmType);
			mHasCreate = jo.optInt(Names.hasCreate, 0);
			mHasDelete = jo.optInt(Names.hasDelete, 0);
			mHasMark = jo.optInt(Names.hasMark, 0);
			mHasUpdate = jo.optInt(Names.hasUpdate, 0);
			mIsList = jo.optInt(Names.isList, 0);
			mIsLocationsList = jo.optInt(Names.isLocationsList, 0);
			mSendToServer = jo.optInt(Names.sendToServer, 0);
		}
		
	}

	/**
	 * The lookups are case-sensitive JSON keys, so renaming any of these stops existing
	 * configuration from being read.
	 */
	private static final class Names
	{
		public static final String create = "create";
		public static final String dataRemotelyHosted = "dataRemotelyHosted";
		public static final String dcmType = "dcmType";
		public static final String delete = "delete";
		public static final String hasCreate = "hasCreate";
		public static final String hasDelete = "hasDelete";
		public static final String hasMark = "hasMark";
		public static final String hasUpdate = "hasUpdate";
		public static final String isList = "isList";
		public static final String isLocationsList = "isLocationsList";
		public static final String overlays = "overlays";
		public static final String retrieve = "retrieve";
		public static final String sendToServer = "sendToServer";
		public static final String update = "update";
	}
}
