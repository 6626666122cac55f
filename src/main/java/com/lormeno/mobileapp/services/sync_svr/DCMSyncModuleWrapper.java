package com.lormeno.mobileapp.services.sync_svr;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.components.httpRequest.UploadContentRequest;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldData;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldsData;
import com.lormeno.mobileapp.config_json.ConfigJsonPostParamData;
import com.lormeno.mobileapp.config_json.ConfigJsonUploadData;
import com.lormeno.mobileapp.config_json.ServerResponseJsonData;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * responsible for the following things for each type of job - create job, edit job and delete job:
 *    1. prepare HTTP request parameters.
 *    2. issue a request to the remote server.
 *    3. based on the response, update the data base.
 */
public class DCMSyncModuleWrapper
{
    /**
     * A dynamic param value equal to this is replaced with the GUID of the row being synced
     * instead of a column value.
     */
    private static final String VALUE_SYSID = "sysid";
    private static final String VALUE_TOKEN = "token";

    private Context mContext = null;
	private ContentValues mModuleValuesToSync = null;
    private String mMboId = null;
    private String mGuid = null;  //record from Flex data table to sync.
    private ArrayList<String> mImgFieldCols = null;
    private String mSyncMethod = "POST";

    private FlexModuleDataTable mFlexModuleDataTable = null;
    private DCMSyncModuleResult mSyncModuleResult = null;

    private ModuleConfigJsonPrefs mModuleConfigJsonPrefs;

    public DCMSyncModuleWrapper(Context context)
    {
        mContext = context;
        mModuleConfigJsonPrefs = ModuleConfigJsonPrefs.getInstance(mContext);
    }

    /**
	 * this method is the all time entry point for Flex module sync to remote server.
     * 1. find sync job (CREATE, UPDATE or DELETE),
     * 2. form url request,
     * 3. get response,
     * 4. handle sync result.
	 */
	public void syncRemoteServer(ContentValues moduleValues)
    {
		mModuleValuesToSync = moduleValues;

        //get mbo_id;
        int mboIdNum = mModuleValuesToSync.getAsInteger("MBOID");
        // Only a positive MBOID selects a module. Its decimal string, e.g. 7 gives "7", is the key
        // for config prefs and tables.
        if(mboIdNum > 0)
        {
            mMboId = ""+mboIdNum;
        }
        else
        {
            return;
        }

        JSONObject configJson = ModuleConfigJsonPrefs.getInstance(mContext).getModuleConfigJsonObject(mMboId);
        // Missing config leaves mImgFieldCols as it was, so uploads get no new image columns.
        if (configJson != null)
        {
            //parsing config.json for image fields.
            findImageFieldCols(configJson);
        }

        //get FlexModuleDataTable
        mFlexModuleDataTable = new FlexModuleDataTable(mContext, mMboId);
        // Stops before reading rows when the module's data table is empty or does not exist.
        if(mFlexModuleDataTable.isEmptyOrNotExists()) //check table content.
        {
            return;
        }
        ArrayList<ContentValues> needToSyncRows = mFlexModuleDataTable.getNeedToSyncRows(); //check table record.
        if(needToSyncRows != null && needToSyncRows.size() > 0)
        {
            // Holds each pending row's GUID with a null result until a successful response is
            // recorded.
            mSyncModuleResult = new DCMSyncModuleResult(needToSyncRows);
            for(ContentValues rowValues: needToSyncRows)
            {
                //determine sync_job to do, this will be different for each flex module
                ArrayList<DCMSyncJob> syncJobQueue = determineSyncJobs(rowValues);
                if (syncJobQueue == null) continue;

                // Rows are synced one at a time, and each row's job queue is built from that row's
                // own flags.
                syncRowToRemoteServer(rowValues, syncJobQueue);
            }
        }

    }

    /**
     * determines the sync job for a row from its device flags.
     * 1. provide sync url
     * 2. return the sync job queue, or null when there is nothing to sync.
     */
	private ArrayList<DCMSyncJob> determineSyncJobs(ContentValues rowValues)
	{
		// Decision table. Created and not deleted gives CREATE whatever the update flag says.
		// Created and deleted gives null. Not created and deleted gives DELETE. Not created and
		// updated gives UPDATE. No flags gives null. A queue holds at most one job.
		ArrayList<DCMSyncJob> syncJobQueue = null;
        boolean isCreatedOnDevice, isUpdatedOnDevice, isDeletedOnDevice;
        // Flags are stored as integers, and any value above 0 counts as set.
        isCreatedOnDevice = rowValues.getAsInteger("MAF_IsCreatedOnDevice").intValue() > 0 ? true : false;
        isUpdatedOnDevice = rowValues.getAsInteger("MAF_IsUpdatedOnDevice").intValue() > 0 ? true : false;
        isDeletedOnDevice = rowValues.getAsInteger("MAF_IsDeletedOnDevice").intValue() > 0 ? true : false;

        // The URLs come from the module values, not the row, so every row of the module uses the
        // same three URLs.
        String createUrl = mModuleValuesToSync.getAsString("CreateUrl");
        String updateUrl = mModuleValuesToSync.getAsString("UpdateUrl");
        String deleteUrl = mModuleValuesToSync.getAsString("DeleteUrl");

        if(isCreatedOnDevice)
        {
            if(isUpdatedOnDevice)
            {
                if(!isDeletedOnDevice)
                {
                    syncJobQueue = new ArrayList<DCMSyncJob>();
                    syncJobQueue.add(new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_CREATE, createUrl));
                }
            }
            else
            {
                if(!isDeletedOnDevice)
                {
                    syncJobQueue = new ArrayList<DCMSyncJob>();
                    syncJobQueue.add(new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_CREATE, createUrl));
                }
            }
        }
        else
        {
            if(isUpdatedOnDevice)
            {
                syncJobQueue = new ArrayList<DCMSyncJob>();
                if(isDeletedOnDevice)
                {
                    syncJobQueue.add(new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_DELETE, deleteUrl));
                }
                else
                {
                    syncJobQueue.add(new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_UPDATE, updateUrl));
                }
            }
            else
            {
                if(isDeletedOnDevice)
                {
                    syncJobQueue = new ArrayList<DCMSyncJob>();
                    syncJobQueue.add(new DCMSyncJob(DCMSyncJob.DCM_SYNC_JOB_DELETE, deleteUrl));
                }
            }
        }

		return syncJobQueue;
	}

    /**
     * find how many image fields in the module.
     */
    private int findImageFieldCols(JSONObject dcmConfigJO)
    {
        // Returns -1 when the config has no usable "fields", otherwise the number of image columns
        // appended. The list is never cleared, so columns build up across calls.
        int result = -1;
        JSONArray fieldJArr = dcmConfigJO.optJSONArray("fields");
        if (fieldJArr != null)
        {
            ConfigJsonFieldsData fieldsData = new ConfigJsonFieldsData(fieldJArr);
            if (fieldsData != null && fieldsData.mFieldDataArr != null)
            {
                if (mImgFieldCols == null)
                    mImgFieldCols = new ArrayList<String>();

                result = 0;
                for (ConfigJsonFieldData field : fieldsData.mFieldDataArr)
                {
                    if (field.isImageField())
                    {
                        mImgFieldCols.add(field.mColName);
                        result++;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns a copy of valuesToUpload extended with the token, location and configured params of
     * the upload config for each job's type.
     */
    private ContentValues insertParamsForRemoteSrvr(ContentValues valuesToUpload,
                                                ConfigJsonDCMData dcmConfigData,
                                                ArrayList<DCMSyncJob> syncJobQueue)
    {
        ContentValues values = new ContentValues();
        values.putAll(valuesToUpload);

        ConfigJsonUploadData uploadData = null;
        for (DCMSyncJob syncJob : syncJobQueue)
        {
            if (syncJob.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_CREATE))
            {
                uploadData = dcmConfigData.dcmOptions.mCreate;
            }
            if (syncJob.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_UPDATE))
            {
                uploadData = dcmConfigData.dcmOptions.mUpdate;
            }
            if (syncJob.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_DELETE))
            {
                uploadData = dcmConfigData.dcmOptions.mDelete;
            }

            //populate sso token if required to login
            if (uploadData != null && uploadData.tokenKey != null)
            {
                String token = AuthenticationManager.getTokenValue(mContext);
                values.put(uploadData.tokenKey, token);
            }

            AuthenticationManager.addRemoteToken(mContext, values);
            if (uploadData == null) continue;

            // populate/substitute in values if it fits the names of the lat/lng keys
            double latitude = 0.0;
            double longitude = 0.0;
            LocationManager locationManager = LocationManager.getInstance();
            if(null != locationManager)
            {
                latitude  = locationManager.getCurrentLatitude();
                longitude = locationManager.getCurrentLongitude();
            }

            if (uploadData.latitudeKey != null)
            {
                values.put(uploadData.latitudeKey, latitude);
            }
            
            if (uploadData.longitudeKey != null)
            {
                values.put(uploadData.longitudeKey, longitude);
            }

            // go through the params in uploaddata
            if (uploadData.params != null)
            {
                ConfigJsonPostParamData[] paramArr = uploadData.params.param;
                if (paramArr != null)
                {
                    for (int i = 0; i < paramArr.length; i++)
                    {
                        String key = paramArr[i].mKey;
                        String value = paramArr[i].mValue;
                        // "sysid" becomes the row GUID. Any other dynamic value names a column
                        // whose value moves to the param key, e.g. key "title" with value "col3"
                        // puts col3's value under "title" and drops "col3". That column value must
                        // be a String or null.
                        if (paramArr[i].mIsDynamic)
                        {
                            if(VALUE_SYSID.equals(value))
                            {
                                value = mGuid;
                            }
                            else
                            {
                                String col_name = value;       // this value is the column name
                                value = (String)values.get(col_name); // get value based on col name
                                // After removal, a later param or job naming the same column gets
                                // null.
                                values.remove(col_name);    // no longer needed (since map the col name to the correct name)
                            }
                        }

                        // Static params put their literal value under the key.
                        values.put(key, value);
                    }
                }
            }
        }

        return values;
    }

    /**
     * Only CREATE sends classification, converted from a name to an id through
     * ClassificationsTable. A null or empty name drops the key. Other job types drop it always.
     */
    private ContentValues insertClassificationParameters(ContentValues valuesToUpload, ArrayList<DCMSyncJob> syncJobQueue)
    {
        ContentValues values = new ContentValues();
        values.putAll(valuesToUpload);

        // go through each job to get the correct parameters
        for (DCMSyncJob job : syncJobQueue)
        {
            if (DCMSyncJob.DCM_SYNC_JOB_CREATE.equals(job.mSyncJob))
            {
                if(values.containsKey("classification"))
                {
                    // Remove the value from our working copy and then put it back in the correct format
                    String classificationName = values.getAsString("classification");
                    values.remove("classification");

                    ClassificationsTable classificationsTable = new ClassificationsTable(mContext, mMboId);

                    if(null != classificationName && 0 < classificationName.length())
                    {
                        String classificationId = classificationsTable.rawQueryCategoryId(classificationName);
                        values.put("classification", classificationId);
                    }
                }
            }
            // For update/delete we don't want to send them the classification id value
            else
            {
                if(values.containsKey("classification"))
                {
                    values.remove("classification");
                }
            }
        }

        return values;
    }


    /**
     * uploads one row to the remote server for each job in the queue and
     * updates the data table or broadcasts the failure based on the response.
     */
    private void syncRowToRemoteServer(ContentValues values, ArrayList<DCMSyncJob> syncJobQueue)
    {
        // When offline the row is skipped with only a log, and its table flags are left untouched.
        if (AppUtility.isNetworkConnected(mContext))
        {
            //the GUID is the sysid key
            String deviceGuid = values.getAsString("GUID");
            //this is used for processing sync response
            mGuid = deviceGuid;

            ContentValues valuesToUpload = new ContentValues();
            valuesToUpload.putAll(values);

            //remove all static columns except classification from the data to upload
            String[] staticCols = mFlexModuleDataTable.getAllStaticColumns();
            for (String col : staticCols)
            {
                if(valuesToUpload.containsKey(col))
                {
                    if (!"classification".equals(col))
                        valuesToUpload.remove(col);
                }
            }

            // get configJson to extract the dcm info
            JSONObject configJson = ModuleConfigJsonPrefs.getInstance(mContext).getModuleConfigJsonObject(mMboId);

            ConfigJsonDCMData dcmConfigData = new ConfigJsonDCMData(configJson, false);
            valuesToUpload = insertParamsForRemoteSrvr(valuesToUpload, dcmConfigData, syncJobQueue);
            // Classification is resolved after the config params, so a dynamic param naming the
            // classification column still reads the name, not the id.
            valuesToUpload = insertClassificationParameters(valuesToUpload, syncJobQueue);
            for (DCMSyncJob syncJob : syncJobQueue)
            {
                // A job with an invalid URL is skipped without any broadcast.
                if (AppUtility.isValidString(syncJob.mServerUrl))
                {
                    // determine sync method for each job - by default it may not be POST
                    String method = "POST";
                    // "POST" remains when the job matches none of the three types or the config
                    // has no upload section for it; otherwise the type comes from the config.
                    if (syncJob.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_CREATE) && dcmConfigData.dcmOptions.mCreate != null)
                    {
                        method = dcmConfigData.dcmOptions.mCreate.type;
                    }
                    else if (syncJob.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_UPDATE) && dcmConfigData.dcmOptions.mUpdate != null)
                    {
                        method = dcmConfigData.dcmOptions.mUpdate.type;
                    }
                    else if (syncJob.mSyncJob.equals(DCMSyncJob.DCM_SYNC_JOB_DELETE) && dcmConfigData.dcmOptions.mDelete != null)
                    {
                        method = dcmConfigData.dcmOptions.mDelete.type;
                    }

                    // only the keys are logged, the values may hold auth tokens
                    DebugLog.d("valuesToUpload keys=" + valuesToUpload.keySet());

                    UploadContentRequest request = new UploadContentRequest(mContext, method, syncJob.mServerUrl, deviceGuid, mImgFieldCols);
                    MSHttpResponse response = request.makeRequest(valuesToUpload);
                    // With a null response nothing is updated or broadcast.
                    if(response != null)
                    {
                        String authType = AuthenticationManager.getAuthenticationType(mContext);
                        FlexModuleDataTable flexModuleDataTable = new FlexModuleDataTable(mContext, mMboId);
                        // Only HTTP 200 counts as success. Any other code, including other 2xx
                        // codes, is broadcast as a failure.
                        if (response.respCode == 200)
                        {
                            flexModuleDataTable.processSyncSuccess(mGuid);
                        }
                        else // sync failed: notify listeners with the response code
                        {
                            // A 401 under "activationremote" auth also marks the row through
                            // processRemoteAuthSyncFailure before the broadcast.
                            if (response.respCode == 401 && "activationremote".equals(authType))
                            {
                                flexModuleDataTable.processRemoteAuthSyncFailure(mGuid);
                            }

                            // broadcast action 
                            Intent broadcastResponse = new Intent();
                            // The action carries the module id suffix. "sync_service" tells
                            // receivers the broadcast came from this sync.
                            broadcastResponse.setAction("event_dcm_content_change" + mMboId);
                            broadcastResponse.putExtra("HTTP_Response", response.respCode);
                            broadcastResponse.putExtra("sync_service", true);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(broadcastResponse);
                        }
                    }
                }
            }
        }
        else
        {
            DebugLog.d("Network not connected.");
        }
    }

	/**
	 * A non-static inner class, so the constructor can use mContext to add the token to the URL.
	 */
	private class DCMSyncJob
	{
		public static final String DCM_SYNC_JOB_CREATE          = "DCM_SYNC_JOB_CREATE";
		public static final String DCM_SYNC_JOB_UPDATE          = "DCM_SYNC_JOB_UPDATE";
		public static final String DCM_SYNC_JOB_DELETE          = "DCM_SYNC_JOB_DELETE";
		public static final String DCM_SYNC_JOB_UNDEFINED       = "DCM_SYNC_JOB_UNDEFINED";

		public String mSyncJob = DCM_SYNC_JOB_UNDEFINED;
		public String mServerUrl = null;

        public DCMSyncJob(String job, String url)
        {
            mSyncJob = job;

            //add token if it is required
            mServerUrl = AuthenticationManager.addTokenToContentUrl(mContext, url);
        }
	}

	/**
	 * Maps a row GUID to its successful response. Null means no success has been recorded yet.
	 */
	private class DCMSyncModuleResult
	{
		private Map<String, ServerResponseJsonData> map = new HashMap<String, ServerResponseJsonData>();

		public DCMSyncModuleResult(ArrayList<ContentValues> needToSyncRows)
		{
			//put all rows into map.
			for (ContentValues values : needToSyncRows)
			{
                String key = values.getAsString("GUID");
				map.put(key, null);
			}
		}

		/**
		 * Returns true only for a success status whose GUID is a pending row. Every other response
		 * goes to processSyncResponse and returns false.
		 */
		public boolean handleSyncResult(ServerResponseJsonData responseData)
		{
			if( responseData.isStatusSuccess() )
			{
				String key = responseData.mGuid;
				if( map.containsKey(key))
				{
					// update corresponding entry in map to responseData
					// to indicate success
					map.put(key, responseData);
					mFlexModuleDataTable.processSyncSuccess(responseData);

					return true;
				}
			}

			mFlexModuleDataTable.processSyncResponse(responseData);

			return false;
		}

		/**
		 * True only when every pending GUID holds a successful response. An empty map gives true.
		 */
		public boolean isAllSyncJobsCompleted()
		{
			boolean b = false;

			if(map != null)
			{
                b = true;

				// only when all entries in map meet the criteria (non-null and status code is within expectation.)
				// will the method return true; otherwise return false.
				for (Map.Entry<String, ServerResponseJsonData> entry : map.entrySet())
				{
					ServerResponseJsonData respData = entry.getValue();
					if( respData == null || !respData.isStatusSuccess() )
					{
						b = false;
						break;
					}
				}
			}

			return b;
		}
	}
}
