/*
 * Shows REST data from a ConfigRESTComponent as a paged list, loading each page through the
 * LoaderManager and handing results to a PaginationListView. While the fragment is started, events
 * on the shared EventBus drive it: type 0 loads, type 1 clears and reloads, and type 3 answers
 * with the selected row's fields. Loader results pass through onLoadFinished into bindData, which
 * stores the items and the next-page URL; the pagination view then calls onLoadMoreItems while
 * that URL is non-empty. A long press arms a delete action and opens a confirm dialog whose OK
 * button goes back through performClickAction. setConfiguration must be called before onCreate,
 * because onCreate copies the configuration into the adapter and the component data.
 */
package com.lormeno.mobileapp.components.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonArray;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionSequence;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.lists.ListFragmentBase;
import com.lormeno.mobileapp.ui.views.PaginationListView;
import com.lormeno.mobileapp.utilities.AnimationUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ListComponent extends ListFragmentBase 
                           implements DialogInterface.OnClickListener,
                           			  LoaderManager.LoaderCallbacks<Object>,
                           			  Component, PaginationListView.PaginationListener{

    protected BaseListAdapter 	mAdapter;
    protected ConfigRESTComponent mConfigurationDataComponent;
    /**
     * Taken from the "content_values" argument; setupLoadAction copies it back into the read
     * values before every load.
     */
    protected ContentValues mLoadContentValues;

    protected ComponentData 	mComponentData;
    
    /**
     * Items of the last successfully bound page; showEmptyView checks it and the pagination view
     * receives it after every load.
     */
    protected List<RESTHttpResponseFromJsonObject> mListItemMapperArrayList;

    /**
     * Looked up on the first long press and cached; onLoadFinished compares it by reference to
     * tell that a delete request has finished.
     */
    protected ConfigRESTAction mDeleteDataAction;
    protected AlertDialog 		mDeleteAlert;
    protected View 				mSelectedView;
    /**
     * Set only by a long press, and getContentValues reads the adapter item at this index, so
     * before any long press it reads row 0.
     */
    protected int 				mSelectedPosition;
    
    /**
     * An empty string means no further page; loadData clears it and bindData sets it from the
     * response.
     */
    protected String mNextPageUrl;

    protected PaginationListView mPaginationListView;
    protected View mEmptyView;
    
	protected SmartModuleActivity mSmartActivity;
	protected ConfigRESTAction mLoadDataAction;
	protected EventBus mEventBus = EventBus.getDefault();
	
	/**
	 * Records whether the list or the empty view is showing, so each cross-fade runs only once per
	 * switch.
	 */
	protected boolean bComponentViewShowing = true;

	public static Component newInstance() {
		DebugLog.method(7);
		// The bundle stays empty, so onCreate finds no "content_values" or "url_args" and both
		// stay null.
		Bundle args = new Bundle();
		DebugLog.d(args);
		Component fragment = new ListComponent();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setConfiguration(ConfigRESTComponent configDataComponent) {
		DebugLog.method(7, configDataComponent);
		mConfigurationDataComponent = configDataComponent;
	}

	@Override
	public Fragment getFragment() {
		return this;
	}

	@Override
    public void onAttach(Activity activity) {
		DebugLog.method(7, activity);
        super.onAttach(activity);
        
        // Only a SmartModuleActivity host is kept; the dialog, the error message and the empty
        // view all use mSmartActivity, so with any other host it stays null.
        if (activity instanceof SmartModuleActivity) {
        	mSmartActivity = (SmartModuleActivity) activity;
			mSmartActivity.supportInvalidateOptionsMenu();				
		}
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
		DebugLog.method(7, savedInstanceState);
        super.onCreate(savedInstanceState);

        // A new object per creation; bindData later replaces it with the ComponentData the loader
        // returns.
        mComponentData = new ComponentData();

        Bundle bundle = getArguments();
        DebugLog.d(bundle);
        if (bundle != null) {
        	mLoadContentValues = bundle.getParcelable("content_values");
        	mComponentData.readContentValues = mLoadContentValues;
        	mComponentData.configDataRequestUrlArgs = bundle.getParcelable("url_args");
        }
        
        // Reads the configuration given to setConfiguration; if it arrives after this point, both
        // the component data and the adapter hold null.
        mComponentData.configDataComponent = mConfigurationDataComponent;
        
        mAdapter = new ListAdapter(this, mConfigurationDataComponent);
        setListAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		DebugLog.method(7, savedInstanceState);
        super.onActivityCreated(savedInstanceState);

        ListView listView = getListView();
        
        // A cache hint of 0, no divider and a transparent background let the themed layout show
        // behind the rows.
        listView.setCacheColorHint(0);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onStart() {
		DebugLog.method(7);
        super.onStart();
        
		// Registering before posting lets replies to this page event reach onEventMainThread;
		// onStop unregisters to match.
		mEventBus.register(this);
		mEventBus.post(new PageEvent(getComponentId(), 2, 
				new PageEvent.PageData(getComponentId())));
    }

    @Override
    public void onStop() {
		DebugLog.method(7);
        mEventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
		DebugLog.method(7);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
		DebugLog.method(7, outState);
		if (outState != null) {
			DebugLog.d(outState);
		}
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
		DebugLog.method(7, position, id, l, v);
		
    	// Check for click event configuration and process
      	if (mConfigurationDataComponent != null &&
		   	mConfigurationDataComponent.actionTriggers != null) {
			  
           	// Setup a click event processing full component data object
	   		ConfigRESTActionSequence configActionSequence = 
				mConfigurationDataComponent.actionTriggers.getActionSequence("CLICK");
  			// Only the first action of the CLICK sequence is used, and it becomes the action that
  			// goToPage reads.
  			if (configActionSequence != null) {

				// Use the first action of the click sequence
    			mComponentData.configDataAction = configActionSequence.actions[0];
    			
    			// If valid sequence, goto page
    			if (position >= 0) {
    				// The list is null until a page has been bound, so clicks before the first
    				// successful load do nothing.
    				if (mListItemMapperArrayList != null) {
    					RESTHttpResponseFromJsonObject listIemMapper = 
    						(RESTHttpResponseFromJsonObject) getListAdapter().getItem(position);
						if (listIemMapper != null) {
							// Set ContentValues from component item
							ContentValues contentValues = listIemMapper.getFieldsContentValues();
							DebugLog.d(contentValues);							
							ComponentUtilities.goToPage(mComponentData, contentValues, 
								mEventBus);
        				}
    				}
  				}
 			}
  		}
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View cView = inflater.inflate(R.layout.pagination_list_layout, container, false);
		FrameLayout frameLayout = null;
		if (cView != null) {
			frameLayout = (FrameLayout) cView.findViewById(R.id.frameLayout);			
			// The id must be android.R.id.list so the list fragment base finds this view as its
			// ListView.
			mPaginationListView = (PaginationListView) cView.findViewById(android.R.id.list);
			mPaginationListView.setPaginationListener(this);
		}
        // Setup theme formatting
        ComponentUtilities.setupComponentTheme(cView, mComponentData);
        
        // The empty view is built into the same FrameLayout so it can cross-fade with the list
        // later.
        mEmptyView = ComponentUtilities.createEmptyView(mSmartActivity, frameLayout, 
        	null, mPaginationListView.getWidth(), mPaginationListView.getHeight(), 
        	mComponentData);

		return cView;
	}

	@Override
	public void onEventMainThread(ComponentEvent event) {
 		DebugLog.method(7, event, AppUtility.getThreadInfo());
		
		// Check for target component
		if (event != null) {
			// Type 1 reloads whatever id the event targets; types 0 and 3 act only when
			// processEvent accepts the event for this component id.
			switch (event.type) {
				case 1:
					reloadData();
					break;
				case 0:
					if (mComponentData != null) {
						// Setup data action for page load
						setupLoadAction();
						if (ComponentUtilities.processEvent(event, getComponentId())) {
							loadData();
						}
					}
					break;
				case 3:
					if (mComponentData != null &&
						ComponentUtilities.processEvent(event, getComponentId())) {

						// Get read data object as a map of current object
						ContentValues contentValues = getContentValues();
							
						// Populate content data
						ComponentEvent.ComponentEventData componentEventData = 
							new ComponentEvent.ComponentEventData(event.senderId);
						// The reply carries the original sender id, so the requester can match it
						// to its type 3 request.
						componentEventData.object = contentValues;
						ComponentEvent componentEvent = new ComponentEvent(getComponentId(), 
							3, componentEventData);
						mEventBus.post(componentEvent);
					}
					break;
					
										
				default:
					break;
			}
		}
	}

    @Override
	public View getCanvas() {
		return null;
	}

	/**
	 * Picks the load action from the component configuration and keeps it in mLoadDataAction,
	 * which onLoadMoreItems uses as the base for page requests.
	 */
	private void setupLoadAction() {
		if (mComponentData != null) {
			// Populate content data
			mComponentData.configDataAction = 
				ComponentUtilities.getLoadConfigDataAction(mComponentData.configDataComponent);
			mLoadDataAction = mComponentData.configDataAction;
			
			// Check for load action content values
			mComponentData.readContentValues = mLoadContentValues;
			mLoadDataAction = mComponentData.configDataAction;
		}
	}

    @Override
	public ContentValues getContentValues() {
		ContentValues contentValues = null;
		// Uses the long-pressed row position, which is how a delete learns which item's fields to
		// send.
		RESTHttpResponseFromJsonObject listIemMapper = (RESTHttpResponseFromJsonObject) getListAdapter().getItem(mSelectedPosition);
		if (listIemMapper != null) {
			// Set ContentValues from component item
			contentValues = listIemMapper.getFieldsContentValues();
		}
		
		return contentValues;
	}

	@Override
	public ContentValues getArgumentContentValues() {
		return null;
	}

	@Override
	public void reset() {	
	}

	@Override
	public String getComponentId() {
		return ComponentUtilities.getComponentId(mComponentData);
	}

	@Override
	public void startLoading() {
	}

	@Override
	public void stopLoading() {
	}

	@Override
	public void showEmptyView() {
		// Both the stored item list and the adapter must be empty; the check on
		// bComponentViewShowing stops a repeated fade when the empty view is already showing.
		if ((mListItemMapperArrayList == null || 
			mListItemMapperArrayList.size() < 1) &&
			(mAdapter == null || mAdapter.getCount() < 1) &&
			bComponentViewShowing &&
			mEmptyView != null) {
				
			AnimationUtilities.crossFade(mEmptyView, mPaginationListView);
			bComponentViewShowing = false;

		}
	}

	@Override
	public void showComponentView() {
		if (!bComponentViewShowing &&
			mEmptyView != null) {
			AnimationUtilities.crossFade(mPaginationListView, mEmptyView);
			bComponentViewShowing = true;
		}
	}
	
	protected void dismissPage() {
		ComponentUtilities.dismissPage(mEventBus, getComponentId(), false);
	}

	@Override
	public void performClickAction(FlexButtonHandler.ButtonTypes buttonType, 
		ConfigRESTActionTriggers actionTriggers) {
		DebugLog.method(7, buttonType, actionTriggers);
		
		// If parameter is null, get actions from component
		if (mConfigurationDataComponent != null &&
			actionTriggers == null) {
			actionTriggers = mConfigurationDataComponent.actionTriggers;
		}
		
		// Check for click event configuration and process
		if (actionTriggers != null) {
			ConfigRESTAction configAction = ComponentUtilities.getClickAction(buttonType, actionTriggers);
			if (configAction != null) {
				// Setup click action to be read by the load action event
				mComponentData.configDataAction = configAction;
				
				// Get click action content values
				mComponentData.readContentValues = getContentValues();
				DebugLog.d(mComponentData);
				
				// REST and SUBMIT load with the action found; DELETE loads with the cached delete
				// action instead; DISMISS and GOTO return without loading, as do unknown types.
				String actionType = configAction.actionType;
				switch (actionType) {
				case "REST":
				case "SUBMIT":
					// Use default processing
					break;
				case "DELETE":
					mComponentData.configDataAction = mDeleteDataAction;
					break;
				case "DISMISS":
					dismissPage();
					return;
				case "GOTO":
					// Goto page with arguments
					ComponentUtilities.goToPage(mComponentData, getArgumentContentValues(), 
						mEventBus);
					return;
				default:
					return;
				}
				
				// Perform action
				loadData();
			}
		}
	}

	@Override	
	public void loadData() {
		DebugLog.method(7);
		// Clearing the URL first means further onLoadMoreItems calls do nothing until bindData
		// reports a next page.
		mNextPageUrl = "";
		// Id 0 is always used. initLoader reuses a live loader, and onLoadFinished destroys loader
		// 0, so each new load calls onCreateLoader again with the current mComponentData.
		Loader<Object> loader = getLoaderManager().initLoader(0, null, this);
		loader.forceLoad();
	}
	
	private void reloadData() {
		DebugLog.method(7);
		if (mComponentData != null) {
			clearData();
			setupLoadAction();
			loadData();
		}
	}

	private void clearData() {
		mComponentData.configDataComponent = mConfigurationDataComponent;
		if (mAdapter != null) {
			mAdapter.removeAllItems();
		}
		// Clearing the adapter also re-enables pagination, so the reloaded first page can ask for
		// more.
		mPaginationListView.setHasMoreItems(true);
		mNextPageUrl = "";
	}

	@Override
	public void onLoadMoreItems() {
		DebugLog.method(7,mNextPageUrl);
		if (!TextUtils.isEmpty(mNextPageUrl)) {
			
			// Copy pagination URL into component and URL parameter list
			if (mComponentData != null) {
				// For example, with a next URL set by bindData, the new action is built from the
				// saved load action plus that URL, and loadData then fetches it with loader 0.
				mComponentData.configDataAction = 
					ComponentUtilities.getPaginationConfigDataAction(mLoadDataAction, mNextPageUrl);
			}
			
			// Load page
			loadData();
		}
	}

	protected void dataLoadError() {
		DebugLog.method(7);
		
		stopLoading();
		
		// Show data load error
		AppUtility.showError(mSmartActivity, R.string.rest_data_load_error);

		// No next page URL on error, stop pagination
		mPaginationListView.onFinishLoading(false, mListItemMapperArrayList);
		
		// show empty view
		showEmptyView();
	}

	/**
	 * A successful response that is not a JSON array clears the next URL but leaves the previous
	 * item list in place; a failed one reports an error unless it came from loader 1.
	 */
	protected void bindData(int loaderId, ComponentData componentData) {
		DebugLog.method(7, componentData);
		mComponentData = componentData;

		// Show component view (move empty view)
		showComponentView();
				
		// Check for valid data
		if (ComponentUtilities.isSuccessfulTransaction(mComponentData)) {
			
			// Check for correct list data type
			if (mComponentData.dataObject instanceof RESTHttpResponseFromJsonArray) {
				
				// Set list of response data objects
				RESTHttpResponseFromJsonArray restHttpResponseInJsonArray = (RESTHttpResponseFromJsonArray) mComponentData.dataObject;
				mListItemMapperArrayList = restHttpResponseInJsonArray.getResponseFromJsonArray();
				
				mNextPageUrl = restHttpResponseInJsonArray.getNextPaginationUrl();
				
			} else {
				// Set URL as empty (stops pagination)
				mNextPageUrl = "";
			}
			
		} else {
			
			// Check which loader failed
			switch (loaderId) {
			
			default:
				dataLoadError();
				return;

			case 1:	
				// Set empty URL to stop pagination
				mNextPageUrl = "";
				break;
			}
		}

		// Show empty view
		showEmptyView();
		
		// indicate pagination that are more items to load based on reported next page URL
		DebugLog.d(mNextPageUrl);
		// Reports more items only when the response gave a non-empty next-page URL.
		mPaginationListView.onFinishLoading(
			TextUtils.isEmpty(mNextPageUrl) ? false : true, mListItemMapperArrayList);
		
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// The loader captures mComponentData as it is now, so the action must be set before
		// loadData.
		return ComponentUtilities.getDataLoader(this, id, mComponentData);
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		DebugLog.method(7, loader, data);
		
		if (loader != null) {	
			// Stop transaction
			int loaderId = loader.getId();
			stopLoading();

			switch (loaderId) {
			case 0:
			case 1:	
				// destroy loader
				getLoaderManager().destroyLoader(0);
				
				// Check for valid data load
				if (data instanceof ComponentData) {
					ComponentData componentData = (ComponentData) data;
					
					// Check for delete action
					if (componentData.configDataComponent != null &&
						mDeleteDataAction == componentData.configDataAction) {
						
						// Reload data
						reloadData();

					} else if (ComponentUtilities.isSuccessfulTransaction(componentData)) {
						
						// Bind data
						bindData(loaderId, (ComponentData) data);
						
					} else if (!ComponentUtilities.handleAuthenticationError(
						mSmartActivity, componentData, mEventBus)) {
						// Manage New Number Format exception on ListView 
						// with default list object gracefully	
						if (mComponentData != null &&
							mComponentData.error != null &&
							!(mComponentData.error.getCause() instanceof NumberFormatException)) {
							dataLoadError();
						} else {
							mPaginationListView.onFinishLoading(false, mListItemMapperArrayList);								
						}
					}
					
				} else {
					dataLoadError();
				}
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	public void processDeleteAction() {
		// Does not do anything in this base class implementation. 
	}
	
	@Override
	public void onLoaderReset(Loader<Object> loader) {
		DebugLog.method(7, loader);
		stopLoading();
		// Only a started loader with id 0 reports an error on reset.
		if (loader != null && loader.isStarted()) {
			int loaderId = loader.getId();
			switch (loaderId) {
			case 0:
				dataLoadError();
				break;
			default:
				break;
			}
		}
	}

	public void onListItemLongPress(ListView parentList, View view, int pos, int id) {
		DebugLog.method(7, parentList, view, pos, id);
		// The delete action is searched with the "REST" type; if none is configured, a long press
		// does nothing.
		if (mDeleteDataAction == null) {
			mDeleteDataAction = ComponentUtilities.getDeleteConfigDataAction(
				mConfigurationDataComponent, "REST");
		}
		
		if (mDeleteDataAction != null) {
			mSelectedView = view;
			mSelectedPosition = pos;
			showDeleteAlert();
		} 
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DebugLog.method(7, which);
		// Dismiss dialog
		mDeleteAlert.dismiss();
		
		// Check for delete action
		if (which == DialogInterface.BUTTON_POSITIVE &&
			mDeleteDataAction != null) {
			// Null triggers fall back to the component's own triggers; if the matching action has
			// type DELETE, the cached delete action is loaded with the long-pressed row's values.
			performClickAction(FlexButtonHandler.ButtonTypes.btn_rest_delete, null);
		}
	}

	public void showDeleteAlert(){
		DebugLog.method(7);
		AlertDialog.Builder builder = new AlertDialog.Builder(mSmartActivity);
		// This fragment listens to both buttons; a cancel by back or an outside touch closes the
		// dialog without calling onClick.
		builder.setIcon(R.drawable.ic_question).setTitle(R.string.Confirm).
				setMessage(R.string.Delete_this_item).
				setCancelable(true).
				setPositiveButton(R.string.OK, this).
				setNegativeButton(R.string.Cancel, this);

		mDeleteAlert = builder.create();
		mDeleteAlert.show();
	}
}
