package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.KeywordProperty;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldsData;
import com.lormeno.mobileapp.config_json.ServerResponseJsonData;
import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.database.DatabaseUtilities;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;

/**
 * One table per module, named from its mbo id. It holds the fixed bookkeeping and sync columns in
 * staticCols, plus one column per configured field. Sync state lives in the MAF_SendToServer /
 * MAF_SentToServer flag pair.
 */
public class FlexModuleDataTable extends ListDataTable {
	
	private static final String FLEX_MODULE_TABLE_FORMAT = "flex_module_%s";
	
	/** Static columns */
	private final ColumnInfo[] staticCols = {
		new ColumnInfo(COL_MAF_CreatedDate,			"NUMERIC"),
		new ColumnInfo(COL_MAF_ModifiedDate,			"NUMERIC"),
		new ColumnInfo(COL_MAF_CreatedBy,				"TEXT"),
		new ColumnInfo(COL_MAF_ModifiedBy,			"TEXT"),
		new ColumnInfo(COL_MAF_IsActive,				"INTEGER"),
		new ColumnInfo(COL_MAF_IsVisible,				"INTEGER"),
		new ColumnInfo(COL_MAF_IsCreatedOnDevice,		"INTEGER"),
		new ColumnInfo(COL_MAF_IsUpdatedOnDevice,		"INTEGER"),
		new ColumnInfo(COL_MAF_IsDeletedOnDevice,		"INTEGER"),
		new ColumnInfo(COL_MAF_SendToServer,			"INTEGER"),
		new ColumnInfo(COL_MAF_SentToServer,			"INTEGER"),
		new ColumnInfo(COL_GUID,						"TEXT"),
		new ColumnInfo(FlexModuleDataTable.COL_VIRTUAL_ITEM_ID,	"TEXT"),
		new ColumnInfo(FlexModuleDataTable.COL_KEYWORD,				"TEXT"),
		new ColumnInfo(FlexModuleDataTable.COL_CLASSIFICATION,		"TEXT")
	};

	/** The module's mbo id */
	private String mMboId;

	/**
	 * Get the table name from a mbo id.
	 * @param inMboId
	 * @return
	 */
	public static String getFlexModuleDataTableName( String inMboId ) {
		
		// For example, mbo id "42" gives "flex_module_42".
		return String.format( FLEX_MODULE_TABLE_FORMAT, inMboId );
		
	}

	/**
	 * Instantiates a new {@link FlexModuleDataTable} object.
	 * @param inContext
	 * 			the application context
	 * @param inMboId
	 * 			the module's mbo id
	 */
	public FlexModuleDataTable( Context inContext, String inMboId ) {
		super( inContext, inMboId );
		
		mMboId = inMboId;
		// This replaces any table name set by the superclass with the flex module name.
		mTableName = getFlexModuleDataTableName( inMboId );
	}

	/**
	 * Get the static columns for this class with the addition of 
	 * the {@link FlexModuleDataTable#COL_ID} column so that inheriting
	 * classes can use them.
	 */
	public String[] getAllStaticColumns() {

		// ID is appended last. With the 15 static columns this gives 16 names, with ID at index
		// 15.
		String[] staticColNamesArr = new String[staticCols.length + 1];
		for (int i=0; i<staticCols.length; i++) {
			staticColNamesArr[i] = staticCols[i].mColName;
		}
		staticColNamesArr[staticCols.length] = COL_ID;
		return staticColNamesArr;
		
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public boolean createTableIfNotExists(JSONArray fieldsJArr) {
		ConfigJsonFieldsData fieldsData = new ConfigJsonFieldsData( fieldsJArr );
		return createTableIfNotExists( fieldsData );
	}

	@Override
	public boolean createTableIfNotExists(ConfigJsonFieldsData fieldsData) {

		boolean result = false;
		// Null or empty field config returns false and leaves the table untouched.
		if (fieldsData == null || fieldsData.mFieldDataArr == null || fieldsData.mFieldDataArr.length <= 0) {
			return result;
		}
		
		boolean exist = mDatabaseManager.tableExists(this.mTableName);
		DebugLog.d("mTableName=" + mTableName + ", exist=" + exist);
		if (exist) {
			// An existing table gets the virtualItemId column if it lacks it. The field list is
			// then rebuilt from the real columns before any missing field columns are added.
			addColumnIfNotExist(new ColumnInfo(COL_VIRTUAL_ITEM_ID));
			recoverFieldsColInfoAL();
			fixFieldsColumns(fieldsData);
		} else {
			doCreateTable(fieldsData);
		}

		result = true;
		return result;

	}
	
	public long setColumnMAFIsActive( boolean inToValue ) {
		
		ContentValues values = new ContentValues();
		values.put( COL_MAF_IsActive, (inToValue ? 1 : 0) );
		
		// Only rows currently holding the opposite value are updated. The return value is the
		// number of rows that flipped.
		return updateRow(values, COL_MAF_IsActive, (inToValue ? "0" : "1"));
		
	}
	
	private void recoverFieldsColInfoAL() {

		String[] existColumnArr = null;
		Cursor c = mDatabaseManager.queryTableFirstRow(mTableName);
		if (c != null) {
			existColumnArr = c.getColumnNames();
			c.close();
		}
		// The database is closed once the column names are read.
		closeDatabase();
		
		if (existColumnArr != null) {
			mFieldsColInfoAL = new ArrayList<ColumnInfo>();
			ColumnInfo colInfo;
			for(String col : existColumnArr) {
				// ID and the static columns are skipped, so the list holds only field columns.
				if (!isStaticColumn(col)) {
					DebugLog.d("col=" + col);
					// Recovered columns are always typed TEXT, whatever type they were declared
					// with.
					colInfo = new ColumnInfo(col, "TEXT");
					mFieldsColInfoAL.add(colInfo);
				}
			}
		}
		
	}
	
	private ArrayList<ColumnInfo> mFieldsColInfoAL = null;
	private void doCreateTable(ConfigJsonFieldsData fieldsData) {

		// mFieldsColInfoAL
		ColumnInfo[] fieldsCols = fieldsData.getColumnInfoArr();
		if (fieldsCols != null && fieldsCols.length > 0) {
			mFieldsColInfoAL = new ArrayList<ColumnInfo>(Arrays.asList(fieldsCols));
		}
		
		// mTableColumns
		ArrayList<ColumnInfo> staticColAL = new ArrayList<ColumnInfo>(Arrays.asList(staticCols));
		ColumnInfo fieldCol;
		for (int i=mFieldsColInfoAL.size()-1; i>=0; i--) {
			fieldCol = mFieldsColInfoAL.get(i);
			if (staticColAL.contains(fieldCol) || isStaticColumn(fieldCol.mColName)) {
				mFieldsColInfoAL.remove(i);
			}
		}
		
		createTableIfNotExists(this.mTableName, null);
		// ID goes first as the autoincrement primary key, followed by the static and then the
		// field columns.
		mTableColumns.add( new ColumnInfo(COL_ID, "INTEGER PRIMARY KEY AUTOINCREMENT") );
		Collections.addAll( mTableColumns, AppUtility.concatColumnInfoArr(staticCols, mFieldsColInfoAL.toArray(new ColumnInfo[0])) );
		super.createTableIfNotExists();
		
	}

	@SuppressWarnings("deprecation")
	private boolean fixFieldsColumns(ConfigJsonFieldsData fieldsData) {
		
		boolean result = false;
		ArrayList<ColumnInfo> newFieldsCols = getNewColumnsFromFields(fieldsData);
		if (newFieldsCols != null) {
			boolean success = addColumns(newFieldsCols);
			if (success) {
				// The list is re-read after adding so it matches the table.
				recoverFieldsColInfoAL();
			}
			// A true result means new columns were found, not that adding them succeeded.
			result = true;
		}
		return result;

	}
	
	private ArrayList<ColumnInfo> getNewColumnsFromFields( ConfigJsonFieldsData fieldsData ) {

		ArrayList<ColumnInfo> result = null;
		ColumnInfo[] fieldsCols = fieldsData.getColumnInfoArr();
		DebugLog.d( "fieldsCols=" + fieldsCols.length );
		if (fieldsCols != null) {
			
			for (ColumnInfo colInfo : fieldsCols) {
				if (!isStaticColumn(colInfo.mColName) && isNewFieldsColumn(colInfo.mColName)) {
					if (result == null) {
						result = new ArrayList<ColumnInfo>();
					}
					result.add(colInfo);
					DebugLog.d("colInfo name=" + colInfo.mColName);
				}
			}
			
		}
		// The result is null, not an empty list, when nothing is new.
		return result;

	}
	
	/**
	 * When no field list is known, every column counts as new.
	 */
	private boolean isNewFieldsColumn(String col) {

		// e.g. presume true
		if (mFieldsColInfoAL != null) {
			
			// e.g. check if exist
			for (ColumnInfo colInfo : mFieldsColInfoAL) {
				if (col.equals(colInfo.mColName)) {
					return false;
				}
			}
			
			// e.g. there was something to check and it didn't exist
			return true;
			
		}
		
		else {
			// e.g. there was nothing to check, presume it is new
			return true;
		}

	}
	
	/**
	 * ID counts as a static column, as do all entries of staticCols.
	 */
	private boolean isStaticColumn(String col) {
		
		// if not ID, check the static columns
		if (!COL_ID.equals(col)) {
			for (ColumnInfo colInfo : staticCols) {
				if (colInfo.mColName.equals(col)) {
					return true;
				}
			}
		} else {
			return true;
		}
		return false;

	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean containsItem(String itemGuid) {
		// An item exists when at least one row has this GUID.
		String[] selectionArgs = new String[] { itemGuid };
		ArrayList<ContentValues> al = getContentValuesByColumn( COL_GUID, selectionArgs, null );
		return (al != null && al.size() > 0);
	}

	/**
	 * Delete all rows, then insert a new set of rows. <br>
	 * OR
	 * <p>
	 * Try to update rows.  If no rows affected, insert.
	 * </p>
	 */
	public boolean storeDCMContentsToDataTable( ArrayList<ContentValues> inValuesAL, boolean locationsList ) {
		
		DebugLog.startPerformance();
		boolean result = false;
		
		if ( inValuesAL != null ) {
			
			// Before storing, every row is marked inactive and rows carrying a virtualItemId are
			// removed. Only rows present in the new content are set active again, so any that are
			// missing stay hidden by the MAF_IsActive = '1' filter.
			boolean reset = resetIntegerColumn( COL_MAF_IsActive, 0 );
			DebugLog.d( mTableName, reset );
			deleteRowsForColumnNotNull( COL_VIRTUAL_ITEM_ID );

			if ( deleteAndInsertDCMRows( inValuesAL, locationsList ) ) {
				result = true;
			}

		}
		
		DebugLog.endPerformance();
		return result;
		
	}
	
	/**
	 * For location lists, wipes the table clean and inserts the new contents;
	 * otherwise updates each row by guid and inserts the ones not found.
	 * @param inValuesAL
	 * 			the new contents in list form
	 */
	private boolean deleteAndInsertDCMRows( ArrayList<ContentValues> inValuesAL, boolean locationsList ) {
		
		DebugLog.startPerformance();
		long pos = -1;
		ArrayList<ContentValues> insertValues = new ArrayList<ContentValues>();
		
		SQLiteDatabase db = mDatabaseManager.openDatabase();
		if ( locationsList ) {

			DebugLog.startPerformance( "DB_DELETE" );
			// For location lists, insert values are prepared first and then every existing row is
			// deleted. New rows get sendToSvr 0, createdOnDevice 0, active 1 and visible 0.
			db.beginTransaction();
			try {
				for( ContentValues values : inValuesAL ) {
					String guid = values.getAsString( "guid" );
					ContentValues valuesToAdd = addStaticColsForInsert(values, 0, 0, 1, 0, guid);
					insertValues.add(valuesToAdd);
				}
				db.delete( mTableName, null, null );
				db.setTransactionSuccessful();
			} catch( Exception ex ) {
				DebugLog.ex(ex);
			} finally {
				db.endTransaction();
			}
			DebugLog.endPerformance( "DB_DELETE" );

		}
		else {
			
			DebugLog.startPerformance( "DB_UPSERT" );
			db.beginTransaction();
			try {

				for( ContentValues values : inValuesAL ) {
					
					String guid = values.getAsString( "guid" );
					
					// Setting active to 1 undoes the reset done just before this call, for rows
					// that still exist in the new content.
					values.put( COL_MAF_IsActive, 1 );
					// keep the stored visibility on update
					values.remove( COL_MAF_IsVisible );

					// try an update first, insert if no row matched
					long rows = mDatabaseManager.updateRow(this.mTableName, values, COL_GUID, guid, false);
					DebugLog.d( rows );
					if ( rows < 1 ) {

						// Rows not found by guid are inserted through the overload that sets
						// visible to 0. Their IsVisible value was already removed above.
						ContentValues valuesToAdd = addStaticColsForInsert(values, 0, 0, 1, guid);
						insertValues.add(valuesToAdd);
						
					}
					
				}
				db.setTransactionSuccessful();
			} catch( Exception ex ) {
				
				DebugLog.ex(ex);
				
			} finally {
				
				db.endTransaction();
				
			}
			DebugLog.endPerformance( "DB_UPSERT" );
		}
		mDatabaseManager.closeDatabase();
		
		// Inserts run after the database is closed and outside the transaction above, in one
		// insertRows batch.
		if (insertValues.size() > 0) {
			DebugLog.startPerformance( "DB_INSERT" );
			pos = insertRows(insertValues);
			DebugLog.endPerformance( "DB_INSERT" );
		}
		DebugLog.endPerformance();
		DebugLog.d("pos=" + pos);
		// The result is always true. pos is only logged.
		return true;
		
	}

	/**
	 * Deletes the row with the given guid and returns its visibility value.
	 * @param inDB
	 * @param guid
	 * @return
	 */
	private int deleteDCMRowFromTable(SQLiteDatabase inDB, String guid) {
		
		// Visibility is read before the delete. A missing row, or a null value, yields 0, and in
		// that case nothing is deleted.
		Integer visibility = 0;
		String[] selectionArgs = new String[] { guid };
		String selection = DatabaseUtilities.formQuerySelection( COL_GUID, selectionArgs );
		ArrayList<ContentValues> valuesAL = getContentValues( null, selection, selectionArgs, null );

		if ( valuesAL != null && valuesAL.size() > 0 ) {

			mDatabaseManager.deleteSelection(inDB, mTableName, COL_GUID, selectionArgs);
			visibility = valuesAL.get(0).getAsInteger( COL_MAF_IsVisible );

		}
		return (visibility != null ? visibility.intValue() : 0);
		
	}

	/**
	 * Returns the visibility value of the row with the given guid.
	 * @param guid
	 * @return
	 */
	private int getVisibility( String guid ) {
		
		Integer visibility = 0;
		String[] selectionArgs = new String[] { guid };
		String selection = DatabaseUtilities.formQuerySelection( COL_GUID, selectionArgs );
		ArrayList<ContentValues> valuesAL = getContentValues( null, selection, selectionArgs, null, false );

		if ( valuesAL != null && valuesAL.size() > 0 ) {
			visibility = valuesAL.get(0).getAsInteger( COL_MAF_IsVisible );
		}
		return ( visibility != null ? visibility.intValue() : 0 );
		
	}

	// ------------------------------------------------------------------------------------
	// DataManager Sync Overwriting
	// ------------------------------------------------------------------------------------
	
	/**
	 * This function marks a row of the {@link FlexModuleDataTable} as deleted.  Rows
	 * created on the device are not sent to the server.
	 * @param sendToSvr
	 * 			value for whether to send this row to server on next sync
	 * @param guid
	 * 			the guid of the row to delete
	 */
	public long deleteDCMRow( int sendToSvr, String guid ) {
		
		long rowCount = -1;
		long nowMillis = System.currentTimeMillis();
		String[] selectionArgs = new String[] { COL_MAF_IsCreatedOnDevice };
		selectionArgs = new String[] { guid };
		
		int items = 0;
		String selection = DatabaseUtilities.formQuerySelection( COL_GUID, selectionArgs );
		ArrayList<ContentValues> valuesAL = getContentValues( null, selection, selectionArgs, null );
		if ( valuesAL != null && valuesAL.size( ) > 0 ) {
			items = valuesAL.get( 0 ).getAsInteger( COL_MAF_IsCreatedOnDevice );
			// A row created on the device is never flagged for the server.
			if ( items == 1 ) {
				sendToSvr = 0;
			}
		}

		ContentValues values = new ContentValues();
		DebugLog.d("sendToSvr=" + sendToSvr);

		// update the modified date
		values.put( COL_MAF_ModifiedDate,	nowMillis );
		values.put( COL_MAF_IsActive, 		0 );
		values.put( COL_MAF_IsVisible, 	0 );

		// user deleted on device
		values.put( COL_MAF_IsDeletedOnDevice, 	1 );

		// flag for sending to the server
		values.put( COL_MAF_SendToServer, 	sendToSvr );
		values.put( COL_MAF_SentToServer, 	0 );
		// This is a soft delete. The row stays in the table, inactive and invisible, with sync
		// flags set so the deletion can be sent.
		rowCount = updateRow( values, COL_GUID, guid );

		return rowCount;

	}
	/**
	 * Add static cols for insert.
	 *
	 * @param inValues the in values
	 * @param sendToSvr the send to server flag
	 * @param isCreatedOnDevice the in is created on device
	 * @param isActive the in is active
	 * @param inWebId the in web id
	 * @return the content values
	 */
	@SuppressWarnings("deprecation")
	public ContentValues addStaticColsForInsert(ContentValues inValues, int sendToSvr, int isCreatedOnDevice, int isActive, String inWebId) {

		// e.g. default visible false
		int isVis = 0;
		// Rows inserted through this overload start invisible.
		return addStaticColsForInsert(inValues, sendToSvr, isCreatedOnDevice, isActive, isVis, inWebId);

	}
	

	/**
	 * Add static cols for insert.
	 *
	 * @param inValues the in values
	 * @param sendToSvr the send to server flag
	 * @param isCreatedOnDevice the in is created on device
	 * @param isActive the in is active
	 * @param isVisible the in is visible
	 * @param inWebId the in web id
	 * @return the content values
	 */
	public ContentValues addStaticColsForInsert(ContentValues inValues, int sendToSvr, int isCreatedOnDevice, int isActive, int isVisible, String inWebId) {
		
		long nowMillis = System.currentTimeMillis();
		inValues.put( COL_MAF_CreatedDate, 			nowMillis );
		inValues.put( COL_MAF_ModifiedDate, 			nowMillis );
		// The creator and modifier columns are filled with empty strings.
		inValues.put( COL_MAF_CreatedBy, 				"" );
		inValues.put( COL_MAF_ModifiedBy, 				"" );
		inValues.put( COL_MAF_IsActive,				isActive );
		inValues.put( COL_MAF_IsVisible,				isVisible );
		inValues.put( COL_MAF_IsCreatedOnDevice,		isCreatedOnDevice );
		inValues.put( COL_MAF_IsUpdatedOnDevice,		0 );
		inValues.put( COL_MAF_IsDeletedOnDevice,		0 );
		inValues.put( COL_MAF_SendToServer,			sendToSvr );
		inValues.put( COL_MAF_SentToServer,			0 );
		// The guid column is set from inWebId, overwriting any GUID already in inValues.
		inValues.put( COL_GUID, 					inWebId );
		DebugLog.d(inValues);

		return inValues;
		
	}
	
	/**
	 * Add static content values for an update.
	 * @param inValues
	 * 			the catalog values to add static columns to
	 */
	public ContentValues addStaticColsForUpdate(ContentValues inValues, boolean allowUpdateIsVisible, int isVisible, int isUpdatedOnDevice, int isActive, int sendToSvr, int sentToSvr, String inWebId) {
		
		if ( DebugLog.isInDebugMode() ) {
			DebugLog.v( "+++", "addStaticColsForUpdate()", inValues, "isVisible = " + allowUpdateIsVisible,
					"visible = " + isVisible, "updated = " + isUpdatedOnDevice, "isActive = " + isActive,
					sendToSvr, sentToSvr, inWebId, "---" );
		}

		inValues.put( COL_MAF_ModifiedDate,	System.currentTimeMillis() );
		// When visibility updates are not allowed, the stored visibility is left as it was.
		if (allowUpdateIsVisible) {
			inValues.put( COL_MAF_IsVisible,				isVisible );
		}
		inValues.put( COL_MAF_IsActive,				isActive );
		inValues.put( COL_MAF_IsUpdatedOnDevice,		isUpdatedOnDevice );

		// sync flags
		inValues.put( COL_MAF_SendToServer,			sendToSvr );
		inValues.put( COL_MAF_SentToServer,			sentToSvr );
		inValues.put( COL_GUID, 					inWebId );
		
		return inValues;
		
	}
	
	/**
	 * This function is called to process a successful synchronization action
	 * for the contents of the {@link FlexModuleDataTable}.  The row will have the
	 * server response data applied to it indicating that a data manager action
	 * successfully synced on the server.
	 * @param inResponseData
	 * 			a simple wrapper object to hold the contents of a server response 
	 */
	public long processSyncSuccess( ServerResponseJsonData inResponseData ) {

		ContentValues values = new ContentValues();
		// The GUID value equals the selector, so the key column is rewritten unchanged.
		values.put( COL_GUID, inResponseData.mGuid );

		// prevent re-sync
		// shut off all update types, not sent to server
		values.put( COL_MAF_IsCreatedOnDevice, 	0 );
		values.put( COL_MAF_IsUpdatedOnDevice, 	0 );
		values.put( COL_MAF_IsDeletedOnDevice, 	0 );

		// mark as sent to the server
		values.put( COL_MAF_SendToServer, 	0 );
		values.put( COL_MAF_SentToServer, 	1 );
		return updateRow( values, COL_GUID, inResponseData.mGuid );

	}

	/**
	 * This function is called to process a successful synchronization action
	 * for the contents of the {@link FlexModuleDataTable}.  The row will be marked
	 * as successfully synced on the server.
	 * @param inWebId
	 * 			the guid of the synced row
	 */
	public long processSyncSuccess( String inWebId ) {
		
		ContentValues values = new ContentValues();
		values.put( COL_GUID, inWebId );

		// prevent re-sync
		// shut off all update types, not sent to server
		values.put( COL_MAF_IsCreatedOnDevice, 	0 );
		values.put( COL_MAF_IsUpdatedOnDevice, 	0 );
		values.put( COL_MAF_IsDeletedOnDevice, 	0 );

		// mark as sent to the server
		values.put( COL_MAF_SendToServer, 	0 );
		values.put( COL_MAF_SentToServer, 	1 );
		return updateRow( values, COL_GUID, inWebId );

	}

	/**
	 * This function is called to process a successful synchronization action
	 * for the contents of the {@link FlexModuleDataTable}.  The row will have the
	 * server response data applied to it indicating that a data manager action
	 * successfully synced on the server.
	 * @param inResponseData
	 * 			a simple wrapper object to hold the contents of a server response 
	 */
	public long processSyncResponse( ServerResponseJsonData inResponseData ) {
		
		ContentValues values = new ContentValues();
		values.put( COL_GUID, inResponseData.mGuid );

		// prevent re-sync
		values.put( COL_MAF_SendToServer, 	0 );
		values.put( COL_MAF_SentToServer, 	1 );
		return updateRow( values, COL_GUID, inResponseData.mGuid );

	}

	/**
	 * This function is called when a sync fails on re-authentication; it deletes
	 * the row with the given guid.
	 * @param inWebId
	 * 			the guid in question
	 */
	public long processRemoteAuthSyncFailure(String inWebId) {
		
		// Passes a null database to the delete helper.
		return deleteDCMRowFromTable( null, inWebId );
		
	}

	// ------------------------------------------------------------------------------------
	// Syncing Rows
	// ------------------------------------------------------------------------------------
	
	public ArrayList<ContentValues> getNeedToSyncRows( ) {
		// Selects rows queued for sending (send = 1) that have not been sent yet (sent = 0). The
		// flag values are compared as quoted text.
		String query = String.format("SELECT * FROM %s WHERE %s = '%d' AND %s = '%d'",
				mTableName, 
				COL_MAF_SendToServer, 1,
				COL_MAF_SentToServer, 0);
		ArrayList<ContentValues> result = mDatabaseManager.rawQueryTable( query );
		return result;
	}

	// ------------------------------------------------------------------------------------
	// DataManager Alerts
	// ------------------------------------------------------------------------------------
	
	/**
	 * Get the event && datetime columns specified.
	 *
	 * @param inGuid the guid for the custom alert
	 * @param originDateTimeCol the origin date time col
	 * @param originEventNameCol the origin event name col
	 * @return the arraylist< contentvalues>
	 */
	@SuppressWarnings("deprecation")
	@Override
	public ArrayList<ContentValues> getCustomAlertValuesAL(String inGuid, String originDateTimeCol, String originEventNameCol) {

		ArrayList<ContentValues> values = null;
		// GUID is always in the projection. Without a valid guid, every row of the table is
		// returned.
		if ( AppUtility.isValidString(inGuid) ) {
			
			String[] selectionArgs = new String[] { inGuid };
			String selection = DatabaseUtilities.formQuerySelection( COL_GUID, selectionArgs );
			if ( AppUtility.isValidString( originEventNameCol ) && AppUtility.isValidString( originDateTimeCol ) ) {
				String[] projection = new String[] { COL_GUID, originDateTimeCol, originEventNameCol };
				values = getContentValues( projection, selection, selectionArgs, null );
			} else if ( AppUtility.isValidString( originEventNameCol ) ) {
				String[] projection = new String[] { COL_GUID, originEventNameCol };
				values = getContentValues( projection, selection, selectionArgs, null );
			} else if ( AppUtility.isValidString( originDateTimeCol ) ) {
				String[] projection = new String[] { COL_GUID, originDateTimeCol };
				values = getContentValues( projection, selection, selectionArgs, null );
			} else {
				String[] projection = new String[] { COL_GUID };
				values = getContentValues( projection, selection, selectionArgs, null );
			}
			
		} else {

			if ( AppUtility.isValidString( originEventNameCol ) && AppUtility.isValidString( originDateTimeCol ) ) {
				String[] projection = new String[] { COL_GUID, originDateTimeCol, originEventNameCol };
				values = getContentValues( projection, null, null, null );
			} else if ( AppUtility.isValidString( originEventNameCol ) ) {
				String[] projection = new String[] { COL_GUID, originEventNameCol };
				values = getContentValues( projection, null, null, null );
			} else if ( AppUtility.isValidString( originDateTimeCol ) ) {
				String[] projection = new String[] { COL_GUID, originDateTimeCol };
				values = getContentValues( projection, null, null, null );
			} else {
				String[] projection = new String[] { COL_GUID };
				values = getContentValues( projection, null, null, null );
			}
			
		}

		return values;
		
	}
	
	// ------------------------------------------------------------------------------------
	// DataManager Query Building
	// ------------------------------------------------------------------------------------
	
	/**
	 * This function is responsible for building the query used to get the
	 * contents for the 'viewing' list.
	 * @param inModuleActivity
	 * 			the module activity holding search, refine and bookmark settings
	 * @param inOrderBySortBy
	 * 			the data column to sort the results by
	 * @param inDCMDataTableName
	 * 			the data table name
	 * @param inClassificationsTableName
	 * 			the classifications table name
	 * @param inClassificationId
	 * 			the classification to filter by, if any
	 * @param inMboId
	 * 			the module's mbo id
	 * @param inGuid
	 * 			the item guid to filter by, if any
	 * @param hasMark
	 * 			only visible rows if true
	 * @return the query used to get result rows
	 */
	public static String dcmFullQueryListDataTable( SmartModuleActivity inModuleActivity, String inOrderBySortBy,
			String inDCMDataTableName, String inClassificationsTableName, String inClassificationId,
			String inMboId, String inGuid, boolean hasMark ) {
		
		// The shorter overloads default to no publishing filter, no limit and no proximity sort.
		return dcmFullQueryListDataTable( inModuleActivity, inOrderBySortBy,
				inDCMDataTableName, inClassificationsTableName, inClassificationId,
				inMboId, inGuid, hasMark, false, -1, false );
		
	}
	
	/**
	 * This function is responsible for building the query used to get the
	 * contents for the 'viewing' list.
	 * @param inModuleActivity
	 * 			the module activity holding search, refine and bookmark settings
	 * @param inOrderBySortBy
	 * 			the data column to sort the results by
	 * @param inDCMDataTableName
	 * 			the data table name
	 * @param inClassificationsTableName
	 * 			the classifications table name
	 * @param inClassificationId
	 * 			the classification to filter by, if any
	 * @param inMboId
	 * 			the module's mbo id
	 * @param inGuid
	 * 			the item guid to filter by, if any
	 * @param hasMark
	 * 			only visible rows if true
	 * @param publishingEnabled
	 * 			filter by publish and expiration dates
	 * @return the query used to get result rows
	 */
	public static String dcmFullQueryListDataTable( SmartModuleActivity inModuleActivity, String inOrderBySortBy,
			String inDCMDataTableName, String inClassificationsTableName, String inClassificationId,
			String inMboId, String inGuid, boolean hasMark, boolean publishingEnabled ) {
		
		return dcmFullQueryListDataTable( inModuleActivity, inOrderBySortBy,
				inDCMDataTableName, inClassificationsTableName, inClassificationId,
				inMboId, inGuid, hasMark, publishingEnabled, -1, false );
		
	}
	
	/**
	 * This function is responsible for building the query used to get the
	 * contents for the 'viewing' list.
	 * @param inModuleActivity
	 * 			the module activity holding search, refine and bookmark settings
	 * @param inOrderBySortBy
	 * 			the data column to sort the results by
	 * @param inDCMDataTableName
	 * 			the data table name
	 * @param inClassificationsTableName
	 * 			the classifications table name
	 * @param inClassificationId
	 * 			the classification to filter by, if any
	 * @param inMboId
	 * 			the module's mbo id
	 * @param inGuid
	 * 			the item guid to filter by, if any
	 * @param hasMark
	 * 			only visible rows if true
	 * @param publishingEnabled
	 * 			filter by publish and expiration dates
	 * @param inLimitTo
	 * 			maximum number of rows, -1 for no limit
	 * @return the query used to get result rows
	 */
	public static String dcmFullQueryListDataTable( SmartModuleActivity inModuleActivity, String inOrderBySortBy,
			String inDCMDataTableName, String inClassificationsTableName, String inClassificationId,
			String inMboId, String inGuid, boolean hasMark, boolean publishingEnabled, int inLimitTo ) {
		
		return dcmFullQueryListDataTable( inModuleActivity, inOrderBySortBy,
				inDCMDataTableName, inClassificationsTableName, inClassificationId,
				inMboId, inGuid, hasMark, publishingEnabled, inLimitTo, false );
		
	}
	
	/**
	 * This function is responsible for building the query used to get the
	 * contents for the 'viewing' list.
	 * @param inModuleActivity
	 * 			the module activity holding search, refine and bookmark settings
	 * @param inOrderBySortBy
	 * 			the data column to sort the results by
	 * @param inDCMDataTableName
	 * 			the data table name
	 * @param inClassificationsTableName
	 * 			the classifications table name
	 * @param inClassificationId
	 * 			the classification to filter by, if any
	 * @param inMboId
	 * 			the module's mbo id
	 * @param inGuid
	 * 			the item guid to filter by, if any
	 * @param hasMark
	 * 			only visible rows if true
	 * @param publishingEnabled
	 * 			filter by publish and expiration dates
	 * @param inLimitTo
	 * 			maximum number of rows, -1 for no limit
	 * @param inIsLocations
	 * 			sort by proximity to the current location
	 * @return the query used to get result rows
	 */
	public static String dcmFullQueryListDataTable( SmartModuleActivity inModuleActivity, String inOrderBySortBy,
			String inDCMDataTableName, String inClassificationsTableName, String inClassificationId,
			String inMboId, String inGuid, boolean hasMark, boolean publishingEnabled, int inLimitTo,
			boolean inIsLocations ) {
		
		String classificationToItemsTableName = ClassificationToItemsTable.getTableName( inMboId );
		KeywordProperty[] savedKeywordPropArr	= inModuleActivity.getCurModuleSearchKeywords();
		KeywordProperty[] savedRefinePropArr	= inModuleActivity.getCurModuleRefineKeywords();
		
		// BUILD BEGINNING OF QUERY
		String pubDateStr = "";
		if (publishingEnabled) {
			// The string starts with ", " because it is appended directly after "d.*" in the
			// select list. It stays empty when publishing is off, and the date check below is then
			// skipped too.
			pubDateStr = pubDateStr + ", " +
			"CASE WHEN d." + COL_PUBLISH + " NOT NULL " +
				"AND d." + COL_PUBLISH + " <> '' " +
			"THEN d." + COL_PUBLISH + " " +
			"ELSE date('now','localtime', '-1 day') " +
			"END AS checkPubDate, " +
		"CASE WHEN d." + COL_EXPIRE + " NOT NULL " +
				"AND d." + COL_EXPIRE + " <> '' " +
			"THEN d." + COL_EXPIRE + " " +
			"ELSE date('now','localtime', '+1 day') " +
			"END AS checkExpDate";
		}
		String fullQuery = "";
		// is a category was passed, then active classification items table to join with, otherwise
		// no join is needed
		
		// e.g. joined classification to items
		if ( AppUtility.isValidString( inClassificationId ) ) {
			
			if ( inModuleActivity.getUsesBookmarkFilter() ) {
				
				// e.g. bookmark join
				fullQuery = fullQuery + "SELECT d.* " + pubDateStr + " FROM " + inClassificationsTableName
						+ " c, " + "bookmarks_data_table" + " b ";
				
			} else {

				// e.g. just from classification to items
				fullQuery = fullQuery + "SELECT d.* " + pubDateStr + " FROM " + inClassificationsTableName + " c ";
				
			}

		} else {

			if ( inModuleActivity.getUsesBookmarkFilter() ) {
				
				// just from the main table and bookmarks
				fullQuery = fullQuery + "SELECT d.* " + pubDateStr + " FROM " + inDCMDataTableName
						+ " d, " + "bookmarks_data_table" + " b ";
				
			} else {

				// just from the main table
				fullQuery = fullQuery + "SELECT d.* " + pubDateStr + " FROM " + inDCMDataTableName + " d ";
				
			}
		}

		// BUILD MIDDLE OF QUERY
		String splicer = "";
		String andPrefix = "";
		// e.g. exclude deleted
		splicer = splicer + COL_MAF_IsActive + " = '1' ";
		if ( hasMark ) {
			splicer = splicer + "AND " + COL_MAF_IsVisible + " = '1' ";
		}
		
		// JOIN BOOKMARKS FILTER STUFF
		if ( inModuleActivity.getUsesBookmarkFilter() ) {
			DebugLog.d( "filter by bookmarks" );
			
			andPrefix = (splicer.equals("") ? "" : "AND ");
			
			// e.g. add module id to bookmark filter
			splicer = splicer + andPrefix + "b." + "module_mboid" + " = '" + String.valueOf(inMboId).replace("'", "''") + "' ";
			andPrefix = "AND ";
			
			// e.g. add item id to not be a cartesian product
			splicer = splicer + andPrefix + "b." + "item_guid" + " = d.GUID ";
			andPrefix = "AND ";
			
		}
		
		// WHERE CLAUSE FOR SEARCH
		// "AND ( d.keyword LIKE '%<search keyword>%' 
		// OR d.keyword LIKE '%<search keyword2>%' ) "
		if (savedKeywordPropArr != null && savedKeywordPropArr.length > 0) {
			ArrayList<String> tmpKeywords = new ArrayList<String>();
			for (KeywordProperty prop : savedKeywordPropArr) {
				if (prop.mActive) {
					tmpKeywords.add(prop.mKeyword);
				}
			}
			if (tmpKeywords.size() > 0) {
				// there are search keywords
				andPrefix = (splicer.equals("") ? "" : "AND ");

				// start portion of where clause for user's search keywords
				splicer = splicer + andPrefix + "( ";
				
				for (int i=0; i<tmpKeywords.size(); i++) {
					// e.g. each keyword, quotes escaped
					splicer = splicer + "d.keyword LIKE '%" + String.valueOf(tmpKeywords.get(i)).replace("'", "''") + "%' ";

					// e.g. add an OR between keyword items
					if( (i + 1) < tmpKeywords.size() ) {
						
						splicer = splicer + "OR ";
						
					}
					
				}
				splicer = splicer + ") ";
				
			}
			
		}
		
		// WHERE CLAUSE FOR REFINE
		// "AND ( ','||d.classification||',' LIKE '%,<tag>,%' "
		// ["AND" if refine match all, else "OR"] ','||d.classification||',' LIKE '%,<tag2>,%' ) "
		if (savedRefinePropArr != null && savedRefinePropArr.length > 0) {
			ArrayList<String> tmpRefine = new ArrayList<String>();
			for (KeywordProperty prop : savedRefinePropArr) {
				if (prop.mActive) {
					tmpRefine.add(prop.mKeyword);
				}
			}
			if (tmpRefine.size() > 0) {
				
				// Each filter group is joined to what precedes it with AND.
				andPrefix = (splicer.equals("") ? "" : "AND ");
				
				// start portion of where clause for user's refine tags
				splicer = splicer + andPrefix + "( ";
				
				for (int i=0; i<tmpRefine.size(); i++) {
					
					// each user entered tag, quotes escaped
					splicer = splicer + "','||d.classification||',' LIKE '%," + String.valueOf(tmpRefine.get(i)).replace("'", "''") + ",%' ";

					// if another item comes after, then need to append another AND | OR
					if( (i + 1) < tmpRefine.size() ) {
						
						// if refine match all, then AND, else OR
						if( inModuleActivity.isCurModuleRefineMatchAll() ) {
							
							splicer = splicer + "AND ";
							
						} else {
						
							splicer = splicer + "OR ";
							
						}
						
					}
					
				}
				splicer = splicer + ") ";
			}
			
		}
		
		if ( AppUtility.isValidString( inClassificationId ) ) {

			// start portion of joining contents from main grid to join table
			fullQuery = fullQuery + String.format( "JOIN %s cti ON c.%s = cti.%s " +
					"JOIN %s d ON cti.%s = IFNULL(d.%s, d.%s) ",
							classificationToItemsTableName, "id", "classificationId",
							inDCMDataTableName, "itemId", FlexModuleDataTable.COL_VIRTUAL_ITEM_ID, COL_GUID );
			
			andPrefix = (splicer != "") ? "AND " : "";
			// The classification id is quoted with its single quotes doubled.
			splicer = splicer + andPrefix + String.format("c.%s == '%s' " , 
					"id", inClassificationId.replace("'", "''") );
			
		}

		// filter by a single item guid
		if ( inGuid != null ) {
			andPrefix = (splicer.equals("") ? "" : "AND ");
			// The guid is quoted with its single quotes doubled.
			splicer = splicer + andPrefix + "d." + COL_GUID + " = '" + inGuid.replace("'", "''") + "' ";
			andPrefix = "AND ";
		}
		DebugLog.d( splicer );
		
		if (publishingEnabled) {
			andPrefix = (splicer.equals("") ? "" : "AND ");
			// checkPubDate and checkExpDate are the aliases built into the select list above. A
			// row with no publish date defaults to yesterday and a row with no expiration date
			// defaults to tomorrow, so a missing date never filters the row out.
			splicer = splicer + andPrefix + " ( date('now','localtime') BETWEEN date(checkPubDate) AND date(checkExpDate) )" ;
		}

		if (!splicer.equals("")) {
			fullQuery = fullQuery + "WHERE " + splicer;
		}
		
		double currentLatitude = 0;
		double currentLongitude = 0;
		// Current coordinates are only fetched for location lists.
		if( inIsLocations ) {			
			currentLatitude = LocationManager.getInstance().getCurrentLatitude();
			currentLongitude = LocationManager.getInstance().getCurrentLongitude();
		}
		// Proximity is the sum of absolute latitude and longitude differences in degrees, not a
		// true distance. From (10, 20), a row at (11, 18) scores 1 + 2 = 3. The expression is only
		// added to ORDER BY for location lists, so the zero defaults are never used.
		String proximitySort = "ABS("+ currentLatitude + " - latitude) + ABS(" + currentLongitude + " - longitude)";

		// BUILD PART 3
		if ( inOrderBySortBy != null && inOrderBySortBy.length() > 0 ) {
			
			fullQuery = fullQuery + " ORDER BY " + inOrderBySortBy;
			if( inIsLocations ) {
				// proximity sort will be secondary next to desired order by
				fullQuery = fullQuery + ", " + proximitySort+" ASC ";
			}
			
		} else if( inIsLocations ) {
			// proximity sort is primary order by
			fullQuery = fullQuery + " ORDER BY " + proximitySort+" ASC ";
			
		}

		// -1 means no limit. A value of 0 still produces "LIMIT 0", which returns no rows.
		if ( inLimitTo > -1 ) {
			fullQuery = fullQuery + " LIMIT " + inLimitTo;
		}
		
		DebugLog.d( "fullQuery built as : " + fullQuery );
		return fullQuery;
		
	}

	public static final String COL_ID = "ID";
	public static final String COL_USERNAME = "Username";
	public static final String COL_PASSWORD = "Password";
	public static final String COL_PUBLISH = "PublishDate";
	public static final String COL_EXPIRE = "ExpirationDate";
	public static final String COL_VIRTUAL_ITEM_ID = "virtualItemId";
	public static final String COL_MAF_CreatedDate = "MAF_CreatedDate";
	public static final String COL_MAF_ModifiedDate = "MAF_ModifiedDate";
	public static final String COL_MAF_CreatedBy = "MAF_CreatedBy";
	public static final String COL_MAF_ModifiedBy = "MAF_ModifiedBy";
	public static final String COL_MAF_IsActive = "MAF_IsActive";
	public static final String COL_MAF_IsVisible = "MAF_IsVisible";
	public static final String COL_MAF_IsCreatedOnDevice = "MAF_IsCreatedOnDevice";
	public static final String COL_MAF_IsUpdatedOnDevice = "MAF_IsUpdatedOnDevice";
	public static final String COL_MAF_IsDeletedOnDevice = "MAF_IsDeletedOnDevice";
	public static final String COL_MAF_SendToServer = "MAF_SendToServer";
	public static final String COL_MAF_SentToServer = "MAF_SentToServer";
	public static final String COL_GUID = "GUID";
	public static final String COL_KEYWORD = "keyword";
	public static final String COL_CLASSIFICATION = "classification";

}
