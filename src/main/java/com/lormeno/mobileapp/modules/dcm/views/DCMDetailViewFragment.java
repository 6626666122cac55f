/*
 * Shows one stored row read-only through a layout built by CanvasViewFactory from the detail view
 * config. onAttach registers the fragment for menu callbacks with FlexButtonHandler and takes the
 * FlexModule in module_layout as its click listener. onCreate marks the data as needing a reset,
 * and onResume then loads the row, rebuilds the layout and fills it, clearing the flag only once a
 * layout exists. Delete, from a button or menu item, asks for confirmation before forwarding the
 * guid to the listener; mark forwards it at once.
 */
package com.lormeno.mobileapp.modules.dcm.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.dcm.components.FlexLocationsFilter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.views.DetailViewFragmentBase;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

public class DCMDetailViewFragment extends DetailViewFragmentBase {

    /**
     * Implemented by the hosting FlexModule; this class calls delete and mark, and the save
     * callback is used by DCMInputViewFragment.
     */
    public interface OnDCMDetailViewClickListener {
        public void onListViewLaunch();        
        public void onDCMDeleteClick(String guid);
        public void onDCMMarkClick(String guid);
        public void onDCMSaveClick(String guid, ContentValues values, int backStackCount);
    }

    /**
     * Static, so one value is shared by every instance; each onAttach sets it back to false.
     */
    protected static boolean sNeedsContentRefresh; // defaults to false

    /**
     * Pixel size handed to CanvasViewFactory, recomputed by setViewDimensions before each rebuild.
     */
    protected int mUsableHeight;
    protected int mUsableWidth;

	/**
	 * Stays null when module_layout does not hold a FlexModule.
	 */
	protected OnDCMDetailViewClickListener mDetailClickListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		sNeedsContentRefresh = false;
		FlexButtonHandler.setOnMenuItemListener(this);
		mSmartActivity = (SmartModuleActivity) activity;
		// instanceof is false for null, so this also covers an empty module_layout.
		if(mSmartActivity.getSupportFragmentManager().findFragmentById(R.id.module_layout) 
		    instanceof FlexModule) {
            FlexModule flexModule = ((FlexModule) mSmartActivity.getSupportFragmentManager()
                    .findFragmentById(R.id.module_layout));

            if(flexModule != null) {
                mDetailClickListener = flexModule;
            }
		}
	}

    /**
     * The identifiers go into the arguments bundle so they come back when Android recreates the
     * fragment; DCMInputViewFragment uses the same key names.
     */
    public static DCMDetailViewFragment newInstance(String mboId, String guid, String classificationId) {
        DCMDetailViewFragment fragment = new DCMDetailViewFragment();

        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_guid", guid);
        args.putString("key_classificationId", classificationId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.d("onCreate:", "savedInstanceState=" + savedInstanceState);
        super.onCreate(savedInstanceState);
        // Makes the first onResume load the row and build the layout.
        mNeedsDataReset = true;
        mIsDCM = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        RelativeLayout v;
        // Without module config the fragment returns no view; otherwise the subclass-specific view
        // config is picked before the shared container is returned.
        if(mModuleConfigJO == null) {
            v = null;
        } else {
            getConfigJsonViewData();    // initialize view data
            v = mDetailViewContainer;
        }

        return v;
    }

    @Override
    protected void getConfigJsonViewData() {
        // DCMInputViewFragment overrides this to use the input view config, which is why
        // onCreateView calls it instead of reading the field directly.
        mViewConfigData = mConfigJsonData.views.mDetailViewConfigData;
    }

    @Override
    protected void initializeHeaderFooter() {
        mHeaderFooter.set("detailView", mDetailViewContentValues);

    }

    protected void setViewDimensions() {
        // Height is the configured fraction of the usable height, e.g. USABLE_HEIGHT 1000 with
        // theme.height 0.8 gives 800; width always takes the full usable width.
        mUsableHeight = (int)(AppConstants.USABLE_HEIGHT * mViewConfigData.theme.height);
        mUsableWidth = AppConstants.USABLE_WIDTH;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mViewConfigData is null when onCreateView found no module config, so nothing is built
        // then; if CanvasViewFactory returns null the flag stays set and the next resume tries
        // again.
        if(mNeedsDataReset && mViewConfigData != null) {
            setViewDimensions();

            // The row must be loaded first because initializeHeaderFooter reads
            // mDetailViewContentValues.
            prepareContentValues(mSelectedMboId, mSelectedItemGuid, false);
            // Drops the layout from an earlier pass so the rebuilt one does not stack on top of
            // it.
            mDetailViewContainer.removeAllViews();
            initializeHeaderFooter();

            DebugLog.d("onResume:", "height=" + AppConstants.USABLE_HEIGHT, "width=" + AppConstants.USABLE_WIDTH);
            mDetailViewLayout = CanvasViewFactory.getView(
                    mSmartActivity,
                    mSelectedMboId,
                    mViewConfigData, 
                    mUsableWidth, 
                    mUsableHeight,
                    new ColorDrawable(ColorUtils.parseMCDColor(mViewConfigData.theme.colorBg)),
                    true
            );
            if(mDetailViewLayout != null) {
	            mDetailViewContainer.addView(mDetailViewLayout.getView());
	            // Values go in after the view is attached; button listeners and per-guid defaults
	            // follow.
	            mDetailViewLayout.setContentValues(mDetailViewContentValues, true);
	            mDetailViewLayout.setButtonListeners(this);
	            mDetailViewLayout.setDefaultValues(mSelectedItemGuid);
	            mNeedsDataReset = false;

				// update sharing fields
				checkForSharableFields();
            }
        }
    }

    /**
     * Runs a full-row query for the given guid against the module data table and keeps one row in
     * mDetailViewContentValues; on a null or empty result the previous values are left as they
     * were. The hasMark argument is passed straight into the query.
     */
    public void prepareContentValues(String mboId, String guid, boolean hasMark) {
        DebugLog.d("mboId=" + mboId, "dataTableGuid=" + guid);
        FlexModuleDataTable dbTable = new FlexModuleDataTable(mSmartActivity, mboId );
        ClassificationsTable classDbTable = new ClassificationsTable(mSmartActivity, mboId);
        String sqlQuery = FlexModuleDataTable.dcmFullQueryListDataTable(mSmartActivity, 
                        mGeneralConfigJsonData.mOrderBy, dbTable.getTableName(), classDbTable.getTableName(), 
                        mClassificationId, mboId, guid, hasMark);

        ArrayList<ContentValues> contentValuesArrayList = dbTable.rawQueryTable(sqlQuery);

        if((contentValuesArrayList == null) || (contentValuesArrayList.size() <= 0)) {
            DebugLog.d("query failed");
        } else {

            mDetailViewContentValues = new ContentValues();

            boolean isLocationsList = "LocationsList".equals(
                            mConfigJsonData.dcmOptions.mDCMType);
            // For LocationsList, rows are filtered to maxDistanceMiles and capped at maxItemCount,
            // and the first sorted row (the closest) is shown. If no row remains, the values are
            // left empty.
            if(isLocationsList) {
                int numResults = mConfigJsonData.dcmOptions.mRetrieve.maxItemCount;
                int proximityMiles = mConfigJsonData.dcmOptions.mRetrieve.maxDistanceMiles;
                ArrayList<ContentValues> contentValuesProximity = 
                        FlexLocationsFilter.updateProximity(contentValuesArrayList, proximityMiles);

                // first item in list will be closestItem
                if(!contentValuesProximity.isEmpty()) {
                    mDetailViewContentValues = 
                        FlexLocationsFilter.getSortedList(contentValuesProximity, numResults).get(0);
                }
            } else {
                // Other DCM types show the first row of the query result.
                mDetailViewContentValues = contentValuesArrayList.get(0);
            }
        }

        // Only the data table is closed; the classifications table is used here just for its table
        // name.
        dbTable.closeDatabase();
    }

    /**
     * OK passes the current guid to the listener; Cancel only logs, and being cancelable, back or
     * an outside tap also dismisses without deleting.
     */
    private void launchDeleteDialog() {
        AlertDialog deleteAlertDialog = new AlertDialog.Builder(mSmartActivity)
        .setIcon(R.drawable.ic_question)
        .setTitle(R.string.Confirm)
        .setMessage(R.string.Delete_this_item)
        .setCancelable(true)
        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.d("onClick: OK");
                mDetailClickListener.onDCMDeleteClick(mSelectedItemGuid);
            }
        })
        .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DebugLog.d("onClick: Cancel");
            }
        })
        .create();
        deleteAlertDialog.show();
    }

    @Override
    public boolean onButtonClick(FlexButtonHandler.ButtonTypes buttonType, View view) {
        // Two independent checks; any other button type does nothing but is still reported as
        // handled.
        if(FlexButtonHandler.ButtonTypes.btn_delete.equals(buttonType)) {
            launchDeleteDialog();
        }
        if(FlexButtonHandler.ButtonTypes.btn_mark.equals(buttonType)) {
            mDetailClickListener.onDCMMarkClick(mSelectedItemGuid);
        }

        return true;
    }

    @Override
    public boolean onMenuItemClick(int id) {
        // Same handling as onButtonClick, keyed by options menu item ids.
        if(id == R.id.options_menu_item_delete) {
            launchDeleteDialog();
        }
        if(id == R.id.options_menu_item_mark) {
            mDetailClickListener.onDCMMarkClick(mSelectedItemGuid);
        }

        return true;
    }
}
