package com.lormeno.mobileapp.modules;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.KeywordsTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.instructions.InstructionalModule;
import com.lormeno.mobileapp.pages.Page;
import com.lormeno.mobileapp.pages.PageFactory;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.services.ConfigDownloadService;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ModuleLoader.java
 * 
 * Helper class for setting up and loading a module or page. Loading a module consists of:
 * <ul>
 *  <li>Downloading the module setup config json data</li>
 *  <li>Creating the module container fragment</li>
 *  <li>Creating the content and keywords tables if applicable</li>
 *  <li>Notifying the listener of completion</li>
 * </ul>
 */
public class ModuleLoader {

	/** Loads nothing yet */
	private static final int LOADING_NOTHING = 0;
	/** Loading a module */
	private static final int LOADING_MODULE = 1;
	/** Loading a page */
	private static final int LOADING_PAGE = 2;


	private static final int MSG_LOADER_STARTED = 0;
	private static final int MSG_CONFIG_DATA_READY = 1;
	private static final int MSG_CONFIG_DATA_ERROR = 2;
	private static final int MSG_CONTENT_TABLE_READY = 3;
	private static final int MSG_CONTENT_TABLE_ERROR = 4;
	private static final int MSG_MODULE_NOT_SUPPORTED = 5;
	private static final int MSG_MODULE_CONTAINER_READY = 6;
    private static final int MSG_MODULE_CONTAINER_ERROR = 7;

    private SmartModuleActivity mSmartActivity;
    private ModuleConfigJsonPrefs mModuleConfigJsonPrefs;
    private AppConfigDataPrefs mAppConfigDataPrefs;

	private int mLoadingWhat = LOADING_NOTHING;
	/** Module loader state listener for loading progress */
	private OnModuleLoaderStateChange mStateChangeListener;

	/** Module id to create container for */
	private String mToLoadEntityId;
	/** Flag set true if loaded from a tab header or flyout menu item */
	private boolean bFromTabOrFlyout;
	/** App config data for the module to create */
	private ConfigJsonModuleData mAppConfigModule;
	/** App config data for the page to create */
	private ConfigRESTAppPage mAppConfigPage;
	/** Container to return to the listener */
	private Fragment mContainerFragment;

	/** Internal handler for sequencing the module loading */
	private Handler mModuleLoaderHandler = new Handler() {
		// The handler is created without an explicit Looper, so it binds to the thread that
		// constructs the loader, and every step runs in order on that thread. The listener is
		// called without a null check, so it must be set before start().
		@Override
		public void handleMessage(Message msg) {
		    if (DebugLog.isInDebugMode()) {
		        DebugLog.d("+++", "handleMessage()", getMsgString(msg.what), "---");
			}
			// Drops any other queued copies of this same code, so a step sent twice before the
			// handler runs (for example two MSG_CONFIG_DATA_READY) is handled only once.
			removeMessages(msg.what);

			switch (msg.what) {
			case MSG_LOADER_STARTED:
				
				mStateChangeListener.onModuleLoaderStart();

				switch(mLoadingWhat) {

				case LOADING_MODULE:

					mSmartActivity.showWaitDialog();
					// Config preparation may queue MSG_CONFIG_DATA_READY or MSG_CONFIG_DATA_ERROR
					// right away. Those messages run after this case returns, so they are handled
					// after the receiver below is registered, and both of them unregister it.
					prepareModuleConfigData();
					registerDownloadServerReceiver();
					break;

				case LOADING_PAGE:
				    // Pages need no config download; their config is stored and the flow goes
				    // straight to MSG_CONFIG_DATA_READY.
				    mAppConfigDataPrefs.saveAppPageConfigToSharedPrefs(mAppConfigPage);
				    mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
					break;
				}
				break;

			case MSG_CONFIG_DATA_READY:

				switch(mLoadingWhat) {

				case LOADING_MODULE:
					unregisterDownloadServiceReceiver();
					mStateChangeListener.onModuleConfigDataReady(mAppConfigModule);
					prepareModuleContainer();
					break;

				case LOADING_PAGE:
					// Pages have no module config data, so the listener receives null.
					mStateChangeListener.onModuleConfigDataReady(null);
					preparePageContainer();
					break;
				}
				break;

			case MSG_CONFIG_DATA_ERROR:
				unregisterDownloadServiceReceiver();
				// The current module is cleared so that a later start() with the same id is not
				// skipped by the "same module" check in start().
				mSmartActivity.setCurrentModule(null);
				mSmartActivity.dismissWaitDialog();
				mStateChangeListener.onModuleLoaderError(getMsgString(msg.what));
				break;

			case MSG_MODULE_CONTAINER_READY:

				switch(mLoadingWhat) {

				case LOADING_MODULE:
					// A true result means the table step finishes through MSG_CONTENT_TABLE_READY
					// or MSG_CONTENT_TABLE_ERROR, which dismiss the dialog. A false result means
					// the module has no content table, so loading completes here.
					if(!prepareContentTable()) {
						mSmartActivity.dismissWaitDialog();
						mStateChangeListener.onModuleLoaderComplete(mContainerFragment);
					}
					break;

					case LOADING_PAGE:
						mStateChangeListener.onModuleLoaderComplete(mContainerFragment);
						break;
				}
				break;

			case MSG_MODULE_CONTAINER_ERROR:
				
                mSmartActivity.dismissWaitDialog();
                mStateChangeListener.onModuleLoaderError(getMsgString(msg.what));
				break;

			case MSG_MODULE_NOT_SUPPORTED:
				mSmartActivity.dismissWaitDialog();
				mStateChangeListener.onModuleLoaderError(getMsgString(msg.what));
				break;

			case MSG_CONTENT_TABLE_READY:
				mSmartActivity.dismissWaitDialog();
				mStateChangeListener.onModuleContentTableReady();
				mStateChangeListener.onModuleLoaderComplete(mContainerFragment);
				break;

			case MSG_CONTENT_TABLE_ERROR:
				mSmartActivity.dismissWaitDialog();
				// The current module is cleared here too, so the same id can be started again.
				mSmartActivity.setCurrentModule(null);
				mStateChangeListener.onModuleLoaderError(getMsgString(msg.what));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Without a listener the loader cannot be started until setStateChangeListener() is called.
	 */
	public ModuleLoader(SmartModuleActivity smartActivity) {
		this(smartActivity, null);
	}

	public ModuleLoader(SmartModuleActivity smartActivity,
	        OnModuleLoaderStateChange stateChangeListener) {
		mSmartActivity = smartActivity;
		mModuleConfigJsonPrefs = ModuleConfigJsonPrefs.getInstance(mSmartActivity);
		mAppConfigDataPrefs = AppConfigDataPrefs.getInstance(mSmartActivity);
		setStateChangeListener(stateChangeListener);
	}
	
	public void setStateChangeListener(OnModuleLoaderStateChange stateChangeListener) {
		mStateChangeListener = stateChangeListener;
	}

	/**
	 * Registers intentFilter for downloadConfigJsonReceiver
	 */
	public void registerDownloadServerReceiver() {
	    if (DebugLog.isInDebugMode()) {
	        DebugLog.v("+++", "registerDownloadServerReceiver()", mAppConfigModule, "---");
		}
		if(AppUtility.isValidString(mAppConfigModule.mboId)) {
			// Configure the intent filter for mDownloadConfigJsonReceiver
			IntentFilter filter = new IntentFilter();
			// The action carries the mboId, so this receiver only gets download results for the
			// module being loaded. No receiver is registered when mboId is not a valid string.
			filter.addAction("download_module_config_json" + mAppConfigModule.mboId);

			// Attach mDownloadConfigJsonReceiver to the LocalBroadcastManager
			LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(
					mDownloadConfigJsonReceiver, filter);
		}
	}

	/**
	 * Unregisters downloadConfigReceiver
	 */
	public void unregisterDownloadServiceReceiver() {
		LocalBroadcastManager.getInstance(mSmartActivity)
				.unregisterReceiver(mDownloadConfigJsonReceiver);
	}

	/**
	 * Broadcast Receiver for receiving module config json download results
	 */
	private BroadcastReceiver mDownloadConfigJsonReceiver = new BroadcastReceiver() {
		/**
		 * Receives the broadcasted intent and extracts the download result
		 * from its extras
		 * 
		 * @param context
		 *            - the current context
		 * @param intent
		 *            - broadcasted intent
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
		    if (DebugLog.isInDebugMode()) {
		        DebugLog.d("+++", "onReceive()", context, intent, "---");
			}
			String job = intent.getStringExtra("service_request");
			String jsonObjStr = intent.getStringExtra("service_result");
			
			DebugLog.d("job", job);
			
			if("download_module_config_json".equals(job)) {
			    // An "error" result is checked only after the string passes isValidString.
			    if(AppUtility.isValidString(jsonObjStr)) {
					// Successfully received module config json string, save to
					// prefs
					
					if("error".equals(jsonObjStr)) {
						mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
					} else {
						// The date comparison has to run before the save below, because it reads
						// the cached config that the save overwrites. On a first download there is
						// no cached copy to compare against.
						if(mModuleConfigJsonPrefs.hasModuleConfigJsonString((mAppConfigModule.mboId))) {
							checkLastContentUpdateDate(jsonObjStr);
						}
						mModuleConfigJsonPrefs.saveModuleConfigJsonString(mAppConfigModule.mboId, jsonObjStr);
						mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
					}
			    } else {
					// If applet, we are ok even without module config json.
					if ("Applet".equals(mAppConfigModule.dataType)) {
					    mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
					} else {
					    mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
					}
			    }
			} else {
                // If applet, we are ok even without module config json.
			    if ("Applet".equals(mAppConfigModule.dataType)) {
			        mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
			    } else {
                    mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
			    }
			}
		}
	};

	/**
	 * Start creating the module container for the given id
	 * 
	 */
    public void start(String entityId, boolean isReload) {
        DebugLog.method(7, entityId, isReload);
        start(entityId, isReload, false);
    }

    /**
     * Start creating the module container for the given id
     * 
     */
    public void start(String entityId, boolean isReload, boolean fromTabOrFlyout) {
        DebugLog.method(7, entityId, isReload, fromTabOrFlyout);
		if(!AppUtility.isValidString(entityId)) {
            // A null or invalid id only shows a toast; loader state and the listener are left
            // untouched.
            Toast.makeText(mSmartActivity, "Invalid module id: " + entityId, Toast.LENGTH_LONG).show();
		} else {
			mToLoadEntityId = entityId;
			bFromTabOrFlyout = fromTabOrFlyout;

			// A page config with the same id takes precedence over a module config.
			mAppConfigPage = mAppConfigDataPrefs.getAppPageConfigDataFromPrefsById(mToLoadEntityId);
			if(mAppConfigPage != null && isPageType(mAppConfigPage.dataType)) {

	            mLoadingWhat = LOADING_PAGE;
	            mContainerFragment = null;
	            // Clear out current module search keywords
	            mSmartActivity.setCurModuleSearchKeywords(null);
	            mSmartActivity.setCurModuleRefineKeywords(null, false);
	            // The message is handled after this method returns, so setCurrentModule below has
	            // already run by the time MSG_LOADER_STARTED is processed.
	            mModuleLoaderHandler.sendEmptyMessage(MSG_LOADER_STARTED);
	            mSmartActivity.setCurrentModule(mToLoadEntityId);
			} else {
	            mAppConfigModule = mAppConfigDataPrefs.getModuleConfigDataFromPrefsById(mToLoadEntityId);
	            if(mAppConfigModule != null && !isPageType(mAppConfigModule.dataType)) {

                    mLoadingWhat = LOADING_MODULE;

                    // Custom types such as InstructionalModule are launched directly. No loader
                    // messages are sent for them, so the listener gets no callbacks.
                    if (!handleCustomModuleTypes(mAppConfigModule))  {
                        // A module is only reloaded when its id differs from the current one
                        // (ignoring case) or isReload is set. Pages skip this check and always
                        // reload.
                        if(!mToLoadEntityId.equalsIgnoreCase(mSmartActivity.getCurrentModule())
                                || isReload) {

                            mContainerFragment = null;
                            // Clear out current module search keywords
                            mSmartActivity.setCurModuleSearchKeywords(null);
                            mSmartActivity.setCurModuleRefineKeywords(null, false);
                            mModuleLoaderHandler.sendEmptyMessage(MSG_LOADER_STARTED);
                            mSmartActivity.setCurrentModule(mToLoadEntityId);
                        }
                    }
	            }
			}
		}
    }

    /**
     * Check if the current module type should be handled independently and handle them
     * 
     * @param moduleData
     * @return <code>true</code> if handled, <code>false</code> if not
     */
    private boolean handleCustomModuleTypes(ConfigJsonModuleData moduleData) {
        boolean isHandled = true;

        if ("InstructionalModule".equals(moduleData.dataType)) {
            mSmartActivity.launchInstructionalFragment(InstructionalModule.newInstance(mSmartActivity), true, true);
        } else {
            isHandled = false;
        }

        return isHandled;
    }

	/**
	 * 1. Save module configuration data from app configuration data
	 * 2. Check for prerequisites for module type
	 * 3. Download config json data or fall back to stored module config json data
	 */
	private void prepareModuleConfigData() {
	    if (DebugLog.isInDebugMode()) {
	        DebugLog.d("+++", "prepareConfigData()", "---");
		}
		// Save module config to shared prefs, will be used by page modules
		mAppConfigDataPrefs.saveAppModuleConfigToSharedPrefs(mAppConfigModule);
		// Check if third party module requires something before we are good to
		// go.
		checkThirdPartyModule();

		boolean checkConfig = true;
		try {
			if (mAppConfigModule != null) {
				DebugLog.d("mboId=" + mAppConfigModule.mboId, "configUrl=" + mAppConfigModule.configUrl);
				DebugLog.d("contentUrl=" + mAppConfigModule.contentUrl);
				if (AppUtility.isValidString(mAppConfigModule.configUrl)) {
					// In standalone mode the download is started even with no network connection.
					if (AppUtility.isNetworkConnected(mSmartActivity)
							|| SmartApplication.sAppCredentials.isStandAloneModeEnabled()) {
						// Network available, download anyway
						ConfigDownloadService.downloadConfigJson(mSmartActivity, mAppConfigModule.configUrl, mAppConfigModule.mboId);
						// We will download config json from the online, skip other
						checkConfig = false;
					} else {
						// If applet, we are ok even without module config json
						if ("Applet".equals(mAppConfigModule.dataType)) {
							mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
							checkConfig = false;
						} else if (!mModuleConfigJsonPrefs
								.hasModuleConfigJsonString(mAppConfigModule.mboId)) {
							// Network not available and we had no cached config
							mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
							checkConfig = false;
						}
					}
				}
			}
		} catch(NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(mSmartActivity, R.string.Module_configuration_error, Toast.LENGTH_SHORT).show();
			mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_ERROR);
			checkConfig = false;
		}

		// This is reached when there is no config URL, or when a cached config can be used
		// offline.
		if(checkConfig) {
			// No module config url or cached config available, proceed anyway
			mModuleLoaderHandler.sendEmptyMessage(MSG_CONFIG_DATA_READY);
		}
	}

	/**
	 * Gets the container fragment to be added to app pages<br>
	 * <b>Notes:</b><i>Container fragments are module specific so the proper
	 * container has been cast correctly.</i>
	 */
	private void prepareModuleContainer() {
	    if (DebugLog.isInDebugMode()) {
	        DebugLog.d("+++", "prepareModuleContainer()", mAppConfigModule, "---");
		}
		// The DCM type comes from the stored module config JSON and is null when no config or DCM
		// options are stored.
		String dcmType = getDCMType();
		mContainerFragment = ModuleFactory.getModuleFragmentContainer(mAppConfigModule, dcmType);
		if(mContainerFragment != null) {
			mModuleLoaderHandler.sendEmptyMessage(MSG_MODULE_CONTAINER_READY);
		} else {
			String debugMessage = String.format("Type : %s\nID : %s\nDisplayName : %s\npath : null",
							mAppConfigModule.dataType, mAppConfigModule.id,
							mAppConfigModule.displayName);
			mSmartActivity.showDebugAlert("Module Not Supported", debugMessage);
			mModuleLoaderHandler.sendEmptyMessage(MSG_MODULE_NOT_SUPPORTED);
		}
	}

    /**
     * Gets the page container fragment to be added to app pages
     */
    private void preparePageContainer() {
        DebugLog.method(7);
        Page page = PageFactory.getPage(mAppConfigPage, bFromTabOrFlyout);
        // Only pages that are Fragments are used. mContainerFragment was nulled in start(), so a
        // non-Fragment page leads to MSG_MODULE_NOT_SUPPORTED.
        if (page instanceof Fragment) {
            mContainerFragment = (Fragment) page;
        }
        
        DebugLog.d(mContainerFragment);
        if (mContainerFragment != null) {
            mModuleLoaderHandler.sendEmptyMessage(MSG_MODULE_CONTAINER_READY);
        } else {
            mModuleLoaderHandler.sendEmptyMessage(MSG_MODULE_NOT_SUPPORTED);
        }
    }

	/**
	 * Reads the DCM type from the stored module config json data
	 * 
	 * @return String - the DCM type, or null if not available
	 */
	private String getDCMType() {
		String dcmType = null;
		JSONObject configJO = mModuleConfigJsonPrefs.getModuleConfigJsonObject(mAppConfigModule.mboId);
		if(configJO == null) {
            DebugLog.d("config json error");
		} else {
			ConfigJsonDCMData configJOData = new ConfigJsonDCMData(configJO, false);

			if(configJOData.dcmOptions != null) {
				dcmType = configJOData.dcmOptions.mDCMType;
			}
		}
		return dcmType;
	}

	/**
	 * Check if the current module type requires something extra <br>
	 * to be done before loading container fragment.
	 */
	private void checkThirdPartyModule() {
	    if (DebugLog.isInDebugMode()) {
	        DebugLog.v("+++", "checkThirdPartyModule()", mAppConfigModule);
	    }

	    if(mAppConfigModule != null) {
	        if("CustomNative".equals(mAppConfigModule.dataType)) {
	            ModuleUtilities.registerCustomNativeModule(mSmartActivity, mAppConfigModule.mboId);
	        }
	    }
	}

	/**
	 * Checks if module needs data storage is created, if needed true will be
	 * returned and a message will be sent upon the table has been created. <br>
	 * 
	 * @return boolean
	 */
	private boolean prepareContentTable() {
	    if (DebugLog.isInDebugMode()) {
	        DebugLog.d("+++", "prepareContentTable()", mAppConfigModule, "---");
		}
		/*
		 * Let module fragments check if they can use existing content before updating 
		 * content table, set to true as default.
		 */
		mSmartActivity.setNeedsContentUpdate(true);

		boolean hasContentTable = false;

		String moduleType = ModuleUtilities.getModuleType(mAppConfigModule.dataType,
		        mAppConfigModule.mboId);
		ModuleUtilities.ModuleInfo module = ModuleUtilities.getModuleInfo(moduleType);

		if(module != null && module.hasContentData()) {
			hasContentTable = true;

			String mboId = mAppConfigModule.mboId;
			JSONObject moduleConfigJsonObject = mModuleConfigJsonPrefs.getModuleConfigJsonObject(mboId);

			if(moduleConfigJsonObject != null) {

				KeywordsTable moduleKeywordsTable = new KeywordsTable(mSmartActivity, mboId);

				try {
					JSONArray configFieldsArray = moduleConfigJsonObject.getJSONArray("fields");

					// A config with no fields counts as a content-table error. The keywords table
					// is created only after the data table reports success.
					if(configFieldsArray != null && configFieldsArray.length() > 0) {
						// FlexModule data goes in FlexModuleDataTable; every other content module
						// uses ListDataTable.
						if ("FlexModule".equals(mAppConfigModule.dataType)) {
							// Flex modules store their data in FlexModuleDataTable
							FlexModuleDataTable dcmDataTable = new FlexModuleDataTable(mSmartActivity, mboId);
							if(dcmDataTable.createTableIfNotExists(configFieldsArray)) {
								moduleKeywordsTable.createTableIfNotExists();
								mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_READY);
							} else {
								mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_ERROR);
							}
						} else {
							// Other modules store their data in ListDataTable
							ListDataTable listDataTable = new ListDataTable(mSmartActivity, mboId);
							if(listDataTable.createTableIfNotExists(configFieldsArray)) {
								moduleKeywordsTable.createTableIfNotExists();
								mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_READY);
							} else {
								mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_ERROR);
							}
						}
					} else {
						mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_ERROR);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_ERROR);
				}
			} else {
				mModuleLoaderHandler.sendEmptyMessage(MSG_CONTENT_TABLE_ERROR);
			}
		}
		return hasContentTable;
	}

	private void checkLastContentUpdateDate(String jsonString) {
	    if (DebugLog.isInDebugMode()) {
	        DebugLog.d("+++", "checkLastContentUpdateDate()", jsonString, "---");
		}
		try {
			JSONObject currentJsonObject = mModuleConfigJsonPrefs.getModuleConfigJsonObject(mAppConfigModule.mboId);
			
			JSONObject updatedJsonObject = new JSONObject(jsonString);

			ConfigJsonGeneralData genericDCMConfigData = new ConfigJsonGeneralData(updatedJsonObject);
			ConfigJsonGeneralData currentDCMConfigData = new ConfigJsonGeneralData(currentJsonObject);

			long updatedDataTime = 0;
			long currentDataTime = 0;
			
			if(genericDCMConfigData.mLastConfigDate != 0) {
				updatedDataTime = genericDCMConfigData.mLastConfigDate;
			}
			if(currentDCMConfigData.mLastConfigDate != 0) {
				currentDataTime = currentDCMConfigData.mLastConfigDate;
			}

			// Missing dates count as 0, and equal dates still ask for an update. For example,
			// cached 100 and new 100 gives true; cached 200 and new 100 gives false; cached 150
			// with no date in the new config gives false.
			if(currentDataTime <= updatedDataTime) {
				mSmartActivity.setNeedsContentUpdate(true);
			} else {
				mSmartActivity.setNeedsContentUpdate(false);
			}
		} catch(Exception e){
            // Any failure to parse or compare falls back to refreshing the content.
            DebugLog.ex(e);
			mSmartActivity.setNeedsContentUpdate(true);
		}
	}

	/**
	 * Returns the corresponding string message value for each message code
	 * 
	 * @param msgCode
	 *            - The message code to check
	 * @return String - The message code in String format
	 */
	private String getMsgString(int msgCode) {
		// Codes not listed below return null, and that null is then passed to the listener as the
		// error code.
		String result = null;

		switch (msgCode) {
		case MSG_LOADER_STARTED:
			result = "MSG_LOADER_STARTED";
			break;
		case MSG_CONFIG_DATA_READY:
			result = "MSG_CONFIG_DATA_READY";
			break;
		case MSG_CONFIG_DATA_ERROR:
			result = "MSG_CONFIG_DATA_ERROR";
			break;
		case MSG_CONTENT_TABLE_READY:
			result = "MSG_CONTENT_TABLE_READY";
			break;
		case MSG_MODULE_CONTAINER_READY:
			result = "MSG_MODULE_CONTAINER_READY";
			break;
		case MSG_MODULE_CONTAINER_ERROR:
		    result = "MSG_MODULE_CONTAINER_ERROR";
            break;	    
		case MSG_MODULE_NOT_SUPPORTED:
			result = "MSG_MODULE_NOT_SUPPORTED";
			break;
        case MSG_CONTENT_TABLE_ERROR:
            result = "MSG_CONTENT_TABLE_ERROR";
            break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Checks type against list of known page types.
	 * 
	 * @param type  The type of defined model data.
	 * @return      <code>true</code> if type is defined as a page. 
	 *              <code>false</code> if not.
	 */
	private boolean isPageType(String type) {
	    // Only these two data types are treated as pages; everything else is loaded as a module.
	    return "RESTInputPage".equals(type) 
	            || "RESTPage".equals(type);
	}
}
