package com.lormeno.mobileapp.modules.dcm.modulehelpers;

import android.content.ContentValues;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonSharableFieldData;
import com.lormeno.mobileapp.dialogs.FlexLocationSettingsAlert;
import com.lormeno.mobileapp.fragments.mapfragments.SmartButtonMapFragment;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.views.DCMDetailViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.DCMEmptyViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.DCMInputViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.OverlayViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.lists.DCMFoldersViewFragment;
import com.lormeno.mobileapp.modules.dcm.views.lists.DCMListViewFragment;
import com.lormeno.mobileapp.ui.views.ComponentConstants;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

/**
 * Builds the fragment for a named view type and swaps it into R.id.view_content of the owning
 * activity.
 */
public class FlexViewLauncher {
    // view types
    public static final String LIST_VIEW = "listView";
    public static final String DETAIL_VIEW = "detailView"; // read only view
    public static final String EDIT_VIEW = "editView"; // save/cancel changes
    public static final String EMPTY_LIST_VIEW = "emptyListView"; // input view with no update mode
    public static final String INPUT_VIEW = "inputView"; // input view (with update mode)
    public static final String ITEM_SELECT_VIEW = "itemSelectView"; // select/tap to return
    public static final String FOLDER_VIEW = "foldersView";
    public static final String OVERLAY_VIEW = "overlayView";
    public static final String MAP_VIEW = "mapView";
    public static final String CROP_VIEW = "cropView";

	private SmartModuleActivity mSmartActivity;
	private ConfigJsonDCMData mConfigJsonDCMData;
    @SuppressWarnings("unused")
    private String mDCMType;
	private String mMboId;
	private FlexLocationSettingsAlert.FlexLocationAlertListener mLocationSettingsAlertListener;

	/**
	 * Constant names must match the string constants above exactly, because view names are turned
	 * into this enum with valueOf, which is case-sensitive.
	 */
	public enum ViewType {
		listView, detailView, emptyListView, inputView, itemSelectView, foldersView, overlayView, mapView, editView, cropView,
	}

	public FlexViewLauncher(SmartModuleActivity context, ConfigJsonDCMData configJson, String mboId, 
	                        FlexLocationSettingsAlert.FlexLocationAlertListener alertListener) {
		mSmartActivity = context;
		mConfigJsonDCMData = configJson;
		mMboId = mboId;
		// The DCM type is read once here, so configJson and its dcmOptions must be non-null at
		// construction.
		mDCMType = mConfigJsonDCMData.dcmOptions.mDCMType;
		mLocationSettingsAlertListener = alertListener;
	}

    /**
     * Launch module view.
     * 
     * @param viewName String value of the the view type {@see FlexViewLauncher#ViewType}
     * @param guid reference to the database entry guid or potential parent if creating a new file
     * @param classificationId current classification ID
     */
	public void launchView(
	    String viewName,
	    String guid,
	    String classificationId) {

		launchView(viewName, guid, classificationId, null, 0, 0, false);
	}

	/**
	 * Launch module view with option for enter/exit animations.
	 * 
     * @param viewName String value of the the view type {@see FlexViewLauncher#ViewType}
     * @param guid reference to the database entry guid or potential parent if creating a new file
     * @param classificationId current classification ID
     * @param valuesAL (optional) source data for the view
     * @param animEnter resource ID for enter animation
     * @param animExit resource ID for animation when exiting view
     * @param showMapView passed on to list views
	 */
	public void launchView(
	    String viewName,
	    String guid,
	    String classificationId,
	    ArrayList<ContentValues> valuesAL,
	    int animEnter,
	    int animExit,
	    boolean showMapView) {

		Fragment fragView = null;

		DebugLog.d("viewName=" + viewName, "mboId=" + mMboId, "guid=" + guid, 
		        "classificationId=" + classificationId, "mDCMType=" + mDCMType);

		// Filter options are reset on every launch, even when no fragment ends up being shown.
		ModuleUtilities.resetFilterOptions(mSmartActivity);

		// valueOf throws IllegalArgumentException for a name outside ViewType and
		// NullPointerException for null. editView and cropView are valid names but reach the
		// default branch.
		ViewType viewType = FlexViewLauncher.ViewType.valueOf(viewName);
		switch(viewType) {
			case emptyListView:
			    // For AugmentedReality modules the empty list opens the overlay fragment with 0,
			    // where overlayView passes 1.
			    if("AugmentedReality".equals(mDCMType)) {
			        fragView = OverlayViewFragment.newInstance(mMboId, 0);
			    } else if (mConfigJsonDCMData.views.mEmptyListViewConfigData == null) {
			        // without an emptyListView in the config the empty list shows as the list
			        fragView = DCMListViewFragment.newInstance(mMboId, classificationId,
			                mConfigJsonDCMData.dcmOptions.mHasMark == 1, ViewType.listView.name(), showMapView);
			    } else {
			        fragView = DCMEmptyViewFragment.newInstance(mMboId, classificationId);
			    }
				break;

			case inputView:
				fragView = DCMInputViewFragment.newInstance(mMboId, guid, classificationId);
				break;

			case detailView:
				fragView = DCMDetailViewFragment.newInstance(mMboId, guid, classificationId);
				// Custom animations are used only when both IDs are non-zero; otherwise the fade
				// transition below applies. This early return also skips the options menu
				// invalidation at the end.
				if(animEnter != 0 && animExit != 0) {
		            ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, fragView, 
		                    animEnter, animExit, false);    
		            return;
				}
				break;

			case listView:
                DebugLog.d("launchView: List View");
                // Only the value 1 enables marks; any other value disables them.
                boolean hasMark = (mConfigJsonDCMData.dcmOptions.mHasMark == 1) ? true : false;
				fragView = DCMListViewFragment.newInstance(
				                            mMboId, classificationId, hasMark, viewName, showMapView);
                if(animEnter != 0 && animExit != 0) {
                    ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, fragView, 
                            animEnter, animExit, false);    
                    return;
                }
				break;

			case itemSelectView:
				fragView = DCMListViewFragment.newInstance(
				                            mMboId, classificationId, false, viewName, showMapView);
				break;

			case foldersView:
				fragView = DCMFoldersViewFragment.newInstance(mMboId, classificationId);
				break;

			case overlayView:
				fragView = OverlayViewFragment.newInstance(mMboId, 1);
				break;

			case mapView: {
				// The first text_address field wins; addressCol stays null if there is none.
				String addressCol = null;
				for(ConfigJsonFieldData fieldData : mConfigJsonDCMData.fields.mFieldDataArr) {
					if(ComponentConstants.ComponentType.text_address.toString().equals(fieldData.mDataType)) {
						addressCol = fieldData.mColName;
						break;
					}
				}
				
				String pinTitle = null;
				ConfigJsonSharableFieldData sharableFields = mConfigJsonDCMData.sharableFields;
				if(sharableFields != null) {
					pinTitle = sharableFields.mapPinTitle;
				}
				fragView = SmartButtonMapFragment.newInstance(valuesAL, addressCol, pinTitle, mMboId, classificationId);
				// fragView holds the SmartButtonMapFragment created just above, so the cast
				// matches.
				if(mLocationSettingsAlertListener != null) {
					((SmartButtonMapFragment) fragView).setLocationAlertListener(mLocationSettingsAlertListener);
				}
				if(animEnter != 0 && animExit != 0) {
		            ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, fragView, 
		                    animEnter, animExit, false);
		            return;
				}
				break;
			}

			default:
				break;
		}

		// fragView is still null here for the default cases, so no fragment is replaced.
		if(fragView != null) {
		    ModuleUtilities.replaceFragment(mSmartActivity, R.id.view_content, fragView,
		                                    FragmentTransaction.TRANSIT_FRAGMENT_FADE, false);
		}

        // invalidate Options Menu for ActionBar
        mSmartActivity.supportInvalidateOptionsMenu();
	}

	/**
	 * Use this to get common view ConfigJsonViewData
	 * <P>
	 * ListView uses mListViewConfigData, InputView uses mInputViewConfigData
	 * </P>
	 * @param configJsonDCMData the root configJson DCM data
	 * @param key the type of view
	 * @return view data for requested view type
	 */
	public static ConfigJsonGeneralViewData generateViewData(
	                                        ConfigJsonDCMData configJsonDCMData, String key) {
		ConfigJsonGeneralViewData retData = null;

		// Same valueOf rules as launchView. overlayView, mapView, editView and cropView have no
		// view data and return null.
		ViewType viewType = FlexViewLauncher.ViewType.valueOf(key);
		switch(viewType) {
            case detailView:
                retData = configJsonDCMData.views.mDetailViewConfigData;
                break;

            case emptyListView:
                retData = configJsonDCMData.views.mEmptyListViewConfigData;
                break;

			case itemSelectView:
	            retData = configJsonDCMData.views.mSourceListConfigData;
	            break;

			case inputView:
				retData = configJsonDCMData.views.mInputViewConfigData;
				break;

			case foldersView:
				retData = configJsonDCMData.views.mFoldersViewConfigData;
				break;

			case listView:
				retData = configJsonDCMData.views.mListViewConfigData;
				break;

			default:
		}

		return retData;
	}
}
