package com.lormeno.mobileapp.database.tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.lormeno.mobileapp.database.ColumnInfo;
import com.lormeno.mobileapp.database.DatabaseManager;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Base for table wrappers. createTableIfNotExists(String, ColumnInfo[]) sets the table name and
 * column list; until then mTableName is null. Some methods then report empty or missing, others
 * pass null on to the manager.
 */
public class SmartDbTableBase {
    
    protected Context            mContext;
    protected DatabaseManager    mDatabaseManager;
    protected SQLiteQueryBuilder mQueryBuilder;
    protected String             mTableName;
    protected ArrayList<ColumnInfo> mTableColumns;
    
    public static final String BASE_COLUMNS_ID = BaseColumns._ID;
    /**
     * Selection for a single row by _id; the id value goes in selectionArgs.
     */
    public static final String WHERE_COL_ID    = BASE_COLUMNS_ID + "=?";
    
    /**
     * Constructor
     * @param context
     */
    public SmartDbTableBase(Context context) {
        mContext         = context;
        mDatabaseManager = DatabaseManager.getInstance();
        mQueryBuilder    = new SQLiteQueryBuilder();
    }
    
    /**
     * 
     * @return table name
     */
    public String getTableName(){
        return mTableName;
    }
        
    /**
     * Generates table columns creation sql
     * @param tableName table name
     * @param colInfoArr array of ColumnInfo objects, if not null,
     *                   create table with the generated sql
     */
    protected void createTableIfNotExists(
            String tableName,
            ColumnInfo[] colInfoArr){        
        // Name and column list are reset even when colInfoArr is null or empty. No SQL runs in
        // that case, and getContentValuesAL then yields rows with no values.
        mTableName    = tableName;
        mTableColumns = new ArrayList<ColumnInfo>();
        if (colInfoArr != null && colInfoArr.length > 0){
            Collections.addAll(mTableColumns, colInfoArr);
            createTableIfNotExists();            
        }
    }
    
    /**
     * Creates the table from the current table columns if it does not exist
     * @return true if the create sql was executed
     */
    public boolean createTableIfNotExists(){
    	boolean tableColsCreated = false;
    	if (mTableColumns != null && mTableColumns.size() > 0){
    		int numCols = mTableColumns.size();
    		if (numCols > 0){
    			// Example: table "t" with columns (_id INTEGER, name TEXT) builds "CREATE TABLE IF
    			// NOT EXISTS t (_id INTEGER, name TEXT);". Names and types are inserted unquoted.
    			String sql = String.format("%s %s (", "CREATE TABLE IF NOT EXISTS", mTableName);
    			for (int i = 0; i < numCols; i++){
    				sql += String.format("%s %s", mTableColumns.get(i).mColName, mTableColumns.get(i).mColType);
    				if (i < numCols-1){
    					sql += ", ";
    				}
    				else{
    					sql += ");";
    				}
    			}
    			DebugLog.d("sql=" + sql);
    			mDatabaseManager.execSQLCommand(sql, true);
    			// True means the statement was executed, not that a new table was made; an
    			// existing table is left unchanged.
    			tableColsCreated = true;
    		}
    	}
    	
    	return tableColsCreated;
    }
        
    /**
     * Closes database
     */
    public void closeDatabase(){
        mDatabaseManager.closeDatabase();
    }
    
    /**
     * Add a column to a table
     * @param columnToAdd column to add
     * @return false if the column already exists, true otherwise
     */
    protected boolean addColumnIfNotExist(ColumnInfo columnToAdd){
        // A null column returns true with nothing done; only a name already present returns false.
        // The name match is case-sensitive.
        boolean success = true;
        if (columnToAdd != null){
            String[] tableColumns = mDatabaseManager.getColumnNames(mTableName);
            boolean columnExists = false;            
            for (String column : tableColumns){
                if (columnToAdd.mColName.equals(column)){
                    columnExists = true;
                    break;
                }
            }
            if (!columnExists){                
                mDatabaseManager.addColumn(mTableName, columnToAdd);
            }
            else{
                success = false;
            }
        }
        return success;
    }
    
    /**
     * Add columns to table
     * @param columnsToAdd columns to add
     * @return true if columns added successfully
     */   
    public boolean addColumns(ArrayList<ColumnInfo> columnsToAdd){
        // With no table name, returns false without calling the manager.
        return (mTableName != null && mDatabaseManager.addColumns(mTableName, columnsToAdd));        
    }
    
    /**
     * Determines if table exists in database
     * @return true if table exists
     */
    public boolean exists(){
        return mTableName != null && mDatabaseManager.tableExists(mTableName);        
    }
    
    /**
     * Drops table if exists
     * @param tableName
     */
    public void dropTableIfExists(String tableName){
        // Drops the named table, which need not be this wrapper's own table.
        if (tableName != null){
            mDatabaseManager.dropTableIfExists(tableName);
        }
    }    
    
    /**
     * Determines if table is empty or not exists
     * @return true if empty
     */
    public boolean isEmptyOrNotExists(){
        // A wrapper with no table name counts as empty and missing.
        return mTableName == null || mDatabaseManager.tableEmptyOrNotExists(mTableName);
    }
    
    /**
     * Determines if table is empty
     * @return true if table is empty
     */
    public boolean isEmpty(){
        // A missing table name counts as empty.
        return mTableName == null || mDatabaseManager.tableEmpty(mTableName);
    }
    
    /**
     * Gets content values arraylist from quering database table
     * @param projection query projection
     * @param selection query selection
     * @param selectionArgs selection arguments
     * @param sortOrder string sort order
     * @return arraylist of ContentValues
     */
    public ArrayList<ContentValues> getContentValues(
            String[] projection,
            String   selection,
            String[] selectionArgs,
            String   sortOrder){
        return getContentValues(projection, selection, selectionArgs, sortOrder, true);
    }
    
    /**
     * Gets content values arraylist from quering database table
     * @param projection query projection
     * @param selection query selection
     * @param selectionArgs selection arguments
     * @param sortOrder string sort order
     * @param closeDatabase close database after query
     * @return arraylist of ContentValues
     */
    public ArrayList<ContentValues> getContentValues(
        String[] projection,
        String   selection,
        String[] selectionArgs,
        String   sortOrder, 
        boolean  closeDatabase){
    
        Cursor   c  = queryTable(projection, selection, selectionArgs, sortOrder);
        return mDatabaseManager.getContentValuesAL(c, closeDatabase);
    }
    
    /**
     * Get queries table
     * @param projection query projection
     * @param selection query selection
     * @param selectionArgs selection arguments
     * @param sortOrder string sort order
     * @return Cursor
     */
    public Cursor queryTable(
            String[] projection,
            String   selection,
            String[] selectionArgs,
            String   sortOrder){        
        return mDatabaseManager.queryTable(mTableName, projection, selection, selectionArgs, sortOrder);        
    }
    
    /**
     * Get queries table
     * @param sql sql to query table
     * @return ArrayList of ContentValues 
     */
    public ArrayList<ContentValues> rawQueryTable(String sql){
        return mDatabaseManager.rawQueryTable(sql);
    }
    
    /**
     * Queries table by column and selection argument
     * @param column column nanme
     * @param selectionArgs selected column must equal these
     * @param orderBy order by clause
     * @return list of ContentValues
     */
    public ArrayList<ContentValues> getContentValuesByColumn(
        String column,
        String[] selectionArgs, 
        String orderBy){        
        Cursor   c  = queryTableByColumn(column, selectionArgs, orderBy);
        // Passing true asks the manager to close the database after reading; the cursor is closed
        // here as well.
        ArrayList<ContentValues> cvAL =  mDatabaseManager.getContentValuesAL(c, true);
        if (c != null){
        	c.close();
        }
        return cvAL;
    }
    
    /**
     * Queries table by column and selection argument
     * @param column column nanme
     * @param selectionArgs selected column must equal these
     * @param orderBy order by clause
     * @return Cursor
     */
    public Cursor queryTableByColumn(
            String column,
            String[] selectionArgs, 
            String orderBy){        
        return mDatabaseManager.queryTableByColumn(mTableName, column, selectionArgs, orderBy);        
    }
    
    /**
     * Delete rows by matching column to selection arguments
     * @param column column names
     * @param selectionArgs selection arguments
     * @return number of rows deleted
     */
    public int deleteSelection(String column, String[] selectionArgs){    	
        return mDatabaseManager.deleteSelection(mTableName, column, selectionArgs);    	
    }
    
    /**
     * Removes rows not null
     * @param colName col name to remove
     * @return
     */
    public boolean deleteRowsForColumnNotNull(String colName){
    	// Table and column names are formatted straight into the SQL. Returns true whatever the
    	// outcome.
    	String sql = String.format("DELETE FROM %s WHERE %s IS NOT NULL", mTableName, colName);
    	mDatabaseManager.execSQLCommand(sql, true);
    	return true;
    }
    
    /**
     * Empties table
     */
    public void emptyTable(){
        mDatabaseManager.emptyTable(mTableName);
    }    
    
    /**
     * Determines if table contains column name
     * @param column column name to search for
     * @return true if column name exists in table.
     */
    public boolean containsColumn(String column){
        return mDatabaseManager.containsColumn(mTableName, column);        
    }  
    
    /**
     * Inserts a content values to table
     * @param contentValues content values to insert into table
     * @return row id
     */
    public synchronized long insertRow(ContentValues contentValues){
        return mDatabaseManager.insertRow(mTableName, contentValues);        
    }  

    /**
     * Inserts a list of content values to table
     * @param cvAL list of ContentValues to insert into table
     * @return row id
     */
    public long insertRows(ArrayList<ContentValues> cvAL){
        return mDatabaseManager.insertRows(mTableName, cvAL);        
    }
    
    /**
     * Replaces rows in table
     * @param cvAL list of ContentValues to replace
     * @return true if replaces all rows successfully
     */
    public boolean replaceRows(ArrayList<ContentValues> cvAL){
        return mDatabaseManager.replaceRows(mTableName, cvAL);        
    }
    
    /**
     * Replace or insert a row into the table
     * @param contentValues content values to insert into table
     * @return row id
     */
    public long replaceRow(ContentValues contentValues){
        return mDatabaseManager.replaceRow(mTableName, contentValues);        
    }
    
    /**
     * Updates rows whose key column matches the given value
     * @param args content values to update
     * @param keyColumn column to match
     * @param whereArgs value the key column must equal
     */
    public long updateRow(ContentValues args, String keyColumn, String whereArgs){
        return mDatabaseManager.updateRow(mTableName, args, keyColumn, whereArgs);        
    }
    
    /**
     * Reset int column
     * @param colName column name to reset
     * @param resetVal value to reset to
     * @return true if column reset successfully
     */
    public boolean resetIntegerColumn(String colName, int resetVal){
        boolean result = false;
        if (!this.isEmptyOrNotExists()){
            // Example: colName "Qty", resetVal 0 gives "UPDATE t SET Qty = '0' WHERE
            // MAF_IsCreatedOnDevice = '0' AND MAF_IsUpdatedOnDevice = '0'". Rows created or
            // changed on the device keep their value. The table must have both flag columns.
            String sql = String.format(
                    "UPDATE %s SET %s = '%d' " + 
                    "WHERE %s = '%d' AND %s = '%d'",
                    mTableName, 
                    colName,
                    resetVal, 
                    "MAF_IsCreatedOnDevice", 
                    0,
                    "MAF_IsUpdatedOnDevice",
                    0);
            mDatabaseManager.execSQLCommand(sql, true);
            result = true;
        }
        // False means nothing ran because the table is empty or missing.
        return result;
    }
    
    /**
     * Converts cursor that is returned from query to arraylist
     * @param c Cursor 
     * @return arraylist of content values
     */
    protected ArrayList<ContentValues> getContentValuesAL(Cursor c){
        // A null cursor gives null, not an empty list. The cursor is always closed once read.
        ArrayList<ContentValues> cvAL = null;
        if (c != null){
            cvAL = new ArrayList<ContentValues>();
            while (c.moveToNext()){
                ContentValues cv = new ContentValues();
                for (ColumnInfo colInfo: mTableColumns){
                    int colIndex = c.getColumnIndex(colInfo.mColName);
                    // The type must equal the whole string, ignoring case. A type such as "INTEGER
                    // PRIMARY KEY" falls to the string branch.
                    if ("INTEGER".equalsIgnoreCase(colInfo.mColType) ||
                        "NUMERIC".equalsIgnoreCase(colInfo.mColType)){
                         // NULL stays null; NUMERIC values with a fractional part are read as double.
                         if (c.isNull(colIndex)){
                             cv.putNull(colInfo.mColName);
                         }
                         else if (c.getType(colIndex) == Cursor.FIELD_TYPE_FLOAT){
                             cv.put(colInfo.mColName, c.getDouble(colIndex));
                         }
                         else{
                             cv.put(colInfo.mColName, c.getInt(colIndex));
                         }
                    }
                    else if ("BLOB".equalsIgnoreCase(colInfo.mColType)){
                        cv.put(colInfo.mColName, c.getBlob(colIndex)); 
                    }
                    else if ("REAL".equalsIgnoreCase(colInfo.mColType)){
                        cv.put(colInfo.mColName, c.getDouble(colIndex)); 
                    }                          
                    else{
                        cv.put(colInfo.mColName, c.getString(colIndex)); 
                    }
                }
                cvAL.add(cv);
            }        
            c.close();
        }        
        return cvAL;
    }
}
