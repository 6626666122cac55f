package com.lormeno.mobileapp.managers;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.lormeno.mobileapp.components.httpRequest.DownloadContentRequest;
import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMOptionsData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.content_xml.CacheXmlFile;
import com.lormeno.mobileapp.content_xml.ListXmlParser;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.cache.CacheManager;
import com.lormeno.mobileapp.utilities.cache.CacheUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * Fetches a module's list content, caches the XML and parses it into ContentValues rows.
 */
public class ContentManager
{
	private Context mContext;
	private String mMboId;
	private ListXmlParser mListXmlParser;
	
	private boolean mIsDataRemoteHosted = false;
	private ConfigJsonDCMData mModuleConfig;

	private MSHttpResponse mHttpResponse;
	private CacheXmlFile mCacheXmlFile;

	public ContentManager( Context context, String mboId, ConfigJsonDCMData configData )
	{
		mContext = context;
		mMboId = mboId;
		// A passed config wins; otherwise the one stored for mboId is used. The getters below
		// dereference mModuleConfig, so one of the two must exist.
		if( configData != null )
		{
			mModuleConfig = configData;
		}
		else
		{
			ModuleConfigJsonPrefs moduleConfigJsonPrefs = ModuleConfigJsonPrefs.getInstance( context );
			JSONObject configJO = moduleConfigJsonPrefs.getModuleConfigJsonObject( mboId );
			if( configJO != null )
			{
				mModuleConfig = new ConfigJsonDCMData( configJO, false );
			}
		}
		
		if( mModuleConfig != null )
		{
			mListXmlParser = new ListXmlParser( mModuleConfig );
			mIsDataRemoteHosted = mModuleConfig.isDataRemoteHosted();
		}
	}
	
	/**
	 * 
	 * @param url : module url to override the url in storage
	 * @param forceDownload : if true, always download 
	 * @param isFlexModule : true if flexmodule data to be cached
	 * @return 
	 * <li> module list, or
	 * <li> null, if there is no url, the download is skipped, or data already exists in the database, 
	 * <li> the stored database content if the server reports it is not modified (flex modules only)
	 */
	public ArrayList<ContentValues> getContent( String url, boolean forceDownload, boolean isFlexModule )
	{
		DebugLog.startPerformance();
		ArrayList<ContentValues> retValue = null;
		String strURL = null;
		
		// An explicit url overrides the configured retrieve url.
		if( AppUtility.isValidString( url ) )
		{
			strURL = url;
		}
		else
		{
			if( mModuleConfig != null && mModuleConfig.dcmOptions != null )
				strURL = mModuleConfig.dcmOptions.mRetrieve.url;
		}

		if( TextUtils.isEmpty( strURL ) )
		{
			DebugLog.endPerformance();
			return null;
		}
		
		// Check updated date in config.json, whether server data changed since last updated. If not changed, then don't download data from server
		if( !forceDownload && !checkContentUpdateDateInConfig() && !mIsDataRemoteHosted )
		{
			DebugLog.endPerformance();
			return null;	// completely skip download
		}

		// This is reset so a cache file from an earlier call is neither parsed nor used by
		// getRootNodeId.
		mCacheXmlFile = null;

		if( AppUtility.isNetworkConnected( mContext ) )
		{
			DownloadContentRequest request =  new DownloadContentRequest( mContext, strURL, mModuleConfig );
			mHttpResponse = request.makeRequest();

			DebugLog.d( "url="+strURL );
			
			if( mHttpResponse != null )
			{
				// Any other status, or a 200 with an empty body, leaves mCacheXmlFile null and
				// falls back to local data below.
				switch( mHttpResponse.respCode )
				{
					case HttpStatus.SC_OK:
						if (AppUtility.isValidString( mHttpResponse.bodyText ) )
						{
							mCacheXmlFile = new CacheXmlFile( mContext, null, null );
							mCacheXmlFile.storeCacheXml( mHttpResponse.bodyText );
						}
						break;
					case HttpStatus.SC_NOT_MODIFIED:
						if( isFlexModule ) // return database if it's not changed
						{
							FlexModuleDataTable dataTable = new FlexModuleDataTable( mContext, mMboId );
							retValue = dataTable.getContentValues( null, null, null, null );
							DebugLog.endPerformance();
							return retValue;
						}
						// otherwise pass through and load from disk
						break;
				}
			}
		}

		DebugLog.d( "After store mCacheXmlFile=" + mCacheXmlFile );
		
		if( mCacheXmlFile == null )
		{
			mCacheXmlFile = new CacheXmlFile( mContext, null, null );
			FlexModuleDataTable dataTable = new FlexModuleDataTable( mContext, mMboId );

			// When the table already has rows, null is returned instead of re-parsing. Only an
			// empty or missing table is filled from CacheManager's stored content. After an
			// IOException, parsing still runs on the new CacheXmlFile.
			if( dataTable.isEmptyOrNotExists() == false ) // something is already in DB
			{
				DebugLog.endPerformance();
				return retValue;
			}
			else
			{
				try
				{
					InputStream inputStream = CacheManager.getContent( mContext, mMboId );
					mCacheXmlFile.storeCacheXml( inputStream ); // store xml into mCacheXmlFile
				}
				catch( IOException e )
				{
					DebugLog.e( e ); 
				}
			}
		}
		
		if( mCacheXmlFile != null && AppUtility.isValidString( mMboId ) )
		{
			// Keywords, CTI and classifications are stored under mboId before the content rows are
			// parsed.
			CacheUtilities.parseXmlKeywords( mContext, mListXmlParser, mCacheXmlFile, mMboId ); 
			CacheUtilities.parseXmlCTI( mContext, mCacheXmlFile, mMboId ); 
			CacheUtilities.parseXmlClassifications( mContext, mCacheXmlFile, mMboId );

			retValue = mListXmlParser.parseXmlContentData( mCacheXmlFile, false, mModuleConfig.contentItemMeta.mContentItemXPath );
			DebugLog.d( "parse xml result="+( retValue == null ? retValue : retValue.size() ) );
		}
		
		DebugLog.endPerformance();
		return retValue;
	}

	public int getHttpResponseCode()
	{
		// When no request was made, 200 is reported.
		return (mHttpResponse != null ? mHttpResponse.respCode : HttpStatus.SC_OK);
	}

	public String getRootNodeId()
	{
		// Null when this call produced no cache file.
		return (mCacheXmlFile != null ? mCacheXmlFile.getRootNodeIdFromCacheXML( false ) : null);
	}

	public ConfigJsonDCMOptionsData getDCMOptionsData()
	{
		return mModuleConfig.dcmOptions;
	}

	public ConfigJsonGeneralData getGeneralConfigData()
	{
		return mModuleConfig.generalData;
	}

	public ConfigJsonCustomAlertData getCustomAlertData()
	{
		return mModuleConfig.customAlerts;
	}

	/**
	 * Check the last updated time on server and last updated time on client
	 * 
	 * @return
	 * <li> true - if server's file is recently updated
	 * <li> false - if file is not updated
	 * <li> true - if the module is not in the database
	 */
	private boolean checkContentUpdateDateInConfig()
	{
		// True only when the config date is positive and newer than the stored one (200 vs 150
		// gives true, equal gives false), or when mboId has no row yet. A missing config, a date
		// of 0 or less, or a null stored date gives false.
		if( mModuleConfig != null && mModuleConfig.dcmOptions != null )
		{
			long lastUpdateInConfig = mModuleConfig.generalData.mLastContentUpdate;
			if( lastUpdateInConfig > 0 )
			{
				Long lastContentUpdate;
				
				FlexModulesTable flexModulesTable = FlexModulesTable.getInstance( mContext );
				String[] selectionArg = { mMboId };
				
				ArrayList<ContentValues> al = flexModulesTable.getContentValuesByColumn( "MBOID", selectionArg, null );
				if( AppUtility.isValidArrayList( al ) )
				{
					lastContentUpdate = al.get( 0 ).getAsLong( "ServerLastContentUpdate" );
					if( lastContentUpdate != null ) // this should not be null
					{
						return lastUpdateInConfig > lastContentUpdate; // true - server updated, false - not updated
					}
				}
				else
				{
					return true; // mboId is not in DB
				}
			}
		}

		return false;
	}
}
