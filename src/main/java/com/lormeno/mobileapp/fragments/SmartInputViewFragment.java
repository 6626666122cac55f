package com.lormeno.mobileapp.fragments;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.components.httpRequest.UploadContentRequest;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldData;
import com.lormeno.mobileapp.config_json.ConfigJsonUploadData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.modules.views.DetailViewFragmentBase;
import com.lormeno.mobileapp.services.UploadService;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A form built from the module's input view config. uploadData sends the entered values to the
 * module's server (dcmOptions "create" for a new record, "update" for one with a guid) and hands
 * the server's JSON answer to uploadFinished (null when there is none). A login sent through
 * UploadService for this module is answered to uploadFinished too.
 */
public class SmartInputViewFragment extends DetailViewFragmentBase
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getConfigJsonViewData();
	}

	@Override
	protected void getConfigJsonViewData()
	{
		if (mConfigJsonData != null && mConfigJsonData.views != null)
			mViewConfigData = mConfigJsonData.views.mInputViewConfigData;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		if (mViewConfigData != null) {
			int height = AppConstants.USABLE_HEIGHT;
			if (mViewConfigData.theme != null && mViewConfigData.theme.height > 0)
				height = (int) (height * mViewConfigData.theme.height);
			ColorDrawable background = new ColorDrawable(ColorUtils.parseMCDColor(mViewConfigData.theme == null ? null : mViewConfigData.theme.colorBg));
			mDetailViewLayout = CanvasViewFactory.getView(mSmartActivity, mSelectedMboId, mViewConfigData, AppConstants.USABLE_WIDTH,
					height, background, true);
			mDetailViewLayout.setButtonListeners(this);
			// A stored record's guid opens the form with the record's stored values.
			if (AppUtility.isValidString(mSelectedItemGuid))
				mDetailViewLayout.setContentValues(queryRecord(), true);
			mDetailViewLayout.setDefaultValues(mSelectedItemGuid);
			mDetailViewContainer.addView(mDetailViewLayout.getView());
		}
		return mDetailViewContainer;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		LocalBroadcastManager.getInstance(mSmartActivity).registerReceiver(mUploadReceiver,
				new IntentFilter(UploadService.REQUEST_USER_AUTH + mSelectedMboId));
	}

	@Override
	public void onPause()
	{
		LocalBroadcastManager.getInstance(mSmartActivity).unregisterReceiver(mUploadReceiver);
		super.onPause();
	}

	private final BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent)
		{
			JSONObject json = null;
			try {
				json = new JSONObject(intent.getStringExtra(UploadService.KEY_RESULT));
			} catch (Exception e) {
				mSmartActivity.dismissWaitDialog();
				DebugLog.d("no JSON answer", intent.getIntExtra(UploadService.KEY_CODE, -1));
			}
			uploadFinished(json);
		}
	};

	public void setSelectedItemGuid(String guid)
	{
		mSelectedItemGuid = guid;
	}

	/** Submit and save buttons upload the form. */
	@Override
	public boolean onButtonClick(FlexButtonHandler.ButtonTypes buttonType, View buttonView)
	{
		if (FlexButtonHandler.ButtonTypes.btn_udfsubmit.equals(buttonType) || FlexButtonHandler.ButtonTypes.btn_save.equals(buttonType)) {
			uploadData(mSelectedItemGuid);
			return true;
		}
		return false;
	}

	@Override
	public boolean onMenuItemClick(int item)
	{
		return false;
	}

	/** Sends the entered values in the background; the answer goes to uploadFinished. */
	public void uploadData(final String guid)
	{
		if (mDetailViewLayout == null || mConfigJsonData == null || mConfigJsonData.dcmOptions == null) {
			uploadFinished(null);
			return;
		}
		ConfigJsonUploadData upload = AppUtility.isValidString(guid) && mConfigJsonData.dcmOptions.mUpdate != null
				? mConfigJsonData.dcmOptions.mUpdate : mConfigJsonData.dcmOptions.mCreate;
		if (upload == null || !AppUtility.isValidString(upload.url)) {
			uploadFinished(null);
			return;
		}
		final String method = AppUtility.isValidString(upload.type) ? upload.type.toUpperCase() : "POST";
		final String url = upload.url;
		final ContentValues values = mDetailViewLayout.getContentValues();
		final ArrayList<String> imageCols = new ArrayList<String>();
		if (mConfigJsonData.fields != null)
			for (ConfigJsonFieldData field : mConfigJsonData.fields.mFieldDataArr)
				if (field.isImageField())
					imageCols.add(field.mColName);
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params)
			{
				MSHttpResponse resp = new UploadContentRequest(mSmartActivity, method, url, guid, imageCols).makeRequest(values);
				try {
					return AppUtility.isValidString(resp.bodyText) ? new JSONObject(resp.bodyText) : null;
				} catch (Exception e) {
					DebugLog.ex(e, resp.bodyText);
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject result)
			{
				uploadFinished(result);
			}
		}.execute();
	}

	/** The server's answer to uploadData (null when there is none): the wait ends. */
	protected void uploadFinished(JSONObject response)
	{
		mSmartActivity.dismissWaitDialog();
	}
}
