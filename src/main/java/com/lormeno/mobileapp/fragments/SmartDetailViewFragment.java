package com.lormeno.mobileapp.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.views.DetailViewFragmentBase;
import com.lormeno.mobileapp.services.ContentDownloadService;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;

/**
 * Shows one record of a module's list table (the row of the guid, else the first row) through the
 * module's detail view config. With a content url the table is filled from that url first
 * (ContentDownloadService), and again whenever checkContentForUpdate asks for it; the record is
 * shown anew when the download reports.
 */
public class SmartDetailViewFragment extends DetailViewFragmentBase
{
	private static final String KEY_CONTENT_URL = "key_content_url";

	private String mContentUrl;

	public static SmartDetailViewFragment newInstance(String mboId, String guid, String contentUrl)
	{
		SmartDetailViewFragment fragment = new SmartDetailViewFragment();
		Bundle args = new Bundle();
		args.putString(KEY_MBO_ID, mboId);
		args.putString(KEY_GUID, guid);
		args.putString(KEY_CONTENT_URL, contentUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContentUrl = getArguments() == null ? null : getArguments().getString(KEY_CONTENT_URL);
		mNeedsDataReset = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		getConfigJsonViewData();
		return mDetailViewContainer;
	}

	@Override
	protected void getConfigJsonViewData()
	{
		if (mConfigJsonData != null && mConfigJsonData.views != null)
			mViewConfigData = mConfigJsonData.views.mDetailViewConfigData;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(mContentReceiver,
				new IntentFilter("event_listdata_content_change" + mSelectedMboId));
		ListDataTable table = new ListDataTable(mSmartActivity, mSelectedMboId);
		if (AppUtility.isValidString(mContentUrl) && (table.isEmptyOrNotExists() || mSmartActivity.getNeedsContentUpdate()))
			checkContentForUpdate(mSmartActivity.getNeedsContentUpdate());
		else if (mNeedsDataReset)
			showRecord();
	}

	@Override
	public void onPause()
	{
		LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mContentReceiver);
		super.onPause();
	}

	/** Downloads the content again (forced: even when the server reports no change); else shows the stored record anew. */
	public void checkContentForUpdate(boolean forceDownload)
	{
		if (AppUtility.isValidString(mContentUrl)) {
			mSmartActivity.showWaitDialog();
			ContentDownloadService.downloadContentXml(mSmartActivity, mContentUrl, mSelectedMboId, forceDownload);
		} else {
			showRecord();
		}
	}

	private final BroadcastReceiver mContentReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			mSmartActivity.dismissWaitDialog();
			mSmartActivity.setNeedsContentUpdate(false);
			showRecord();
		}
	};

	/** Builds the canvas of the detail view with the record's values. */
	protected void showRecord()
	{
		if (mViewConfigData == null || mDetailViewContainer == null)
			return;
		mDetailViewContentValues = queryRecord();
		mDetailViewContainer.removeAllViews();
		int height = AppConstants.USABLE_HEIGHT;
		if (mViewConfigData.theme != null && mViewConfigData.theme.height > 0)
			height = (int) (height * mViewConfigData.theme.height);
		ColorDrawable background = new ColorDrawable(mViewConfigData.theme == null ? 0 : ColorUtils.parseMCDColor(mViewConfigData.theme.colorBg));
		mDetailViewLayout = CanvasViewFactory.getView(mSmartActivity, mSelectedMboId, mViewConfigData, AppConstants.USABLE_WIDTH,
				height, background, true);
		mDetailViewContainer.addView(mDetailViewLayout.getView());
		mDetailViewLayout.setContentValues(mDetailViewContentValues, true);
		mDetailViewLayout.setButtonListeners(this);
		mNeedsDataReset = false;
		checkForSharableFields();
	}

	@Override
	public boolean onMenuItemClick(int item)
	{
		return false;
	}

	@Override
	public boolean onButtonClick(FlexButtonHandler.ButtonTypes buttonType, View buttonView)
	{
		return false;
	}
}
