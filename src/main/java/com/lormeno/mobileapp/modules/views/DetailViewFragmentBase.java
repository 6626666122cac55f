package com.lormeno.mobileapp.modules.views;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.database.DatabaseUtilities;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartFragmentBase;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;

/**
 * Base of the screens that show one record of a module through a canvas built from a view of the
 * module config (detail, input, empty list): the record's ids and values, the container the canvas
 * goes in, the header and footer, and button clicks handed to the module's button handler.
 * Subclasses pick the view config and build the canvas.
 */
public abstract class DetailViewFragmentBase extends SmartFragmentBase
        implements FlexButtonHandler.OnMenuItemListener, View.OnClickListener {

    /** Set while the canvas has to be built again from the record */
    protected boolean mNeedsDataReset;
    /** True for records of a flex (DCM) module */
    protected boolean mIsDCM;
    protected RelativeLayout mDetailViewContainer;
    protected ConfigJsonGeneralViewData mViewConfigData;
    protected DCMHeaderFooter mHeaderFooter;
    protected ContentValues mDetailViewContentValues;
    protected CanvasViewInterface mDetailViewLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHeaderFooter = new DCMHeaderFooter(mSmartActivity, mSelectedMboId, mSelectedItemGuid, mModuleConfigJO);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDetailViewContainer = (RelativeLayout) inflater.inflate(R.layout.layout_detail_view, container, false);
        return mDetailViewContainer;
    }

    /** The stored row of the shown record (the module's first row when there is no guid), or null. */
    protected ContentValues queryRecord() {
        ListDataTable table = new ListDataTable(mSmartActivity, mSelectedMboId);
        if (!table.exists())
            return null;
        ArrayList<ContentValues> rows;
        if (AppUtility.isValidString(mSelectedItemGuid)) {
            String[] args = { mSelectedItemGuid };
            rows = table.getContentValues(null, DatabaseUtilities.formQuerySelection(ListDataTable.COL_GUID, args), args, null);
        } else {
            rows = table.getContentValues(null, null, null, null);
        }
        return AppUtility.isValidArrayList(rows) ? rows.get(0) : null;
    }

    /** Sets mViewConfigData to the view of the module config this screen shows. */
    protected void getConfigJsonViewData() {
    }

    /** Shows the header and footer of this screen's view type. */
    protected void initializeHeaderFooter() {
    }

    /** Offers the share menu item when the canvas shows fields the module shares. */
    protected void checkForSharableFields() {
        boolean shareable = mDetailViewLayout != null && mConfigJsonData != null && mConfigJsonData.sharableFields != null
                && mDetailViewLayout.containsShareableFields(mConfigJsonData.sharableFields);
        mSmartActivity.setShareableOnDetailView(shareable);
    }

    @Override
    public void onClick(View view) {
        if (view instanceof ViewInterface && mButtonClickHandler != null) {
            mButtonClickHandler.processClick((ViewInterface) view, ModuleUtilities.getCurrentViewLayout(mSmartActivity), mSelectedItemGuid, mIsDCM);
        }
    }
}
