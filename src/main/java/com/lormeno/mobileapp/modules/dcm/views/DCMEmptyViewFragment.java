package com.lormeno.mobileapp.modules.dcm.views;

import android.os.Bundle;

/**
 * Shown when a flex module's list has no records: the module config's "emptyListView".
 */
public class DCMEmptyViewFragment extends DCMDetailViewFragment {

    public static DCMEmptyViewFragment newInstance(String mboId, String classificationId) {
        Bundle args = new Bundle();
        args.putString("key_mboId", mboId);
        args.putString("key_classificationId", classificationId);
        DCMEmptyViewFragment fragment = new DCMEmptyViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** There is no record to show. */
    @Override
    public void prepareContentValues(String mboId, String guid, boolean hasMark) {
        mDetailViewContentValues = null;
    }

    @Override
    protected void getConfigJsonViewData() {
        mViewConfigData = mConfigJsonData.views.mEmptyListViewConfigData;
    }

    @Override
    protected void initializeHeaderFooter() {
        mHeaderFooter.set("emptyListView", null);
    }
}
