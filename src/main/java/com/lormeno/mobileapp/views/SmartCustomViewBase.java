package com.lormeno.mobileapp.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.SmartFragmentBase;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

/**
 * Base fragment for custom views built from the module config JSON.
 *
 */
public abstract class SmartCustomViewBase extends SmartFragmentBase implements View.OnClickListener {

	protected String mMboId;
	protected String mConfigUrl;
	protected ConfigJsonDCMData mConfigData;
	protected CanvasViewInterface mView;
	protected RelativeLayout mViewLayout;
	protected ConfigJsonGeneralViewData mViewData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here. The arguments are read and the config is fetched before
		// setViewConfigData, so subclasses see mMboId and mConfigData. mConfigData stays null when
		// the mboId is invalid or no config is stored. The tab bar stays disabled while this
		// fragment is shown.
		super.onCreate(savedInstanceState);
		mSmartActivity.disableNavTabBar();
		Bundle args = getArguments();
		if(args != null){
			mMboId = args.getString("key_mboId");
			mConfigUrl = args.getString("key_configUrl");
		}
		
		if(AppUtility.isValidString(mMboId))
			mConfigData = fetchConfigJsonDataForMboId(mSmartActivity, mMboId);
		setViewConfigData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// With attachToRoot false the fragment returns the layout and the container attaches it.
		mViewLayout = (RelativeLayout) inflater.inflate(R.layout.layout_detail_view, container,
				false);
		
		//add custom view
		buildViewLayout();
		return mViewLayout;
	}

	/**
	 * using JSON data in mViewData create the view and set it to have this fragment
	 * as the listener for button clicks
	 */
	protected void buildViewLayout(){
		// Without view data nothing is added, and the empty layout is still returned.
		if(mViewData != null){
			// Height is USABLE_HEIGHT scaled by theme.height and truncated to int. For example,
			// 1000 * 0.45 gives 450.
			mView = CanvasViewFactory.getView(mSmartActivity, mMboId, mViewData, AppConstants.USABLE_WIDTH,
					(int) (AppConstants.USABLE_HEIGHT * mViewData.theme.height), 
					new ColorDrawable(ColorUtils.parseMCDColor(mViewData.theme.colorBg)), true);
		
			if(mView != null){
				mViewLayout.addView(mView.getView());
				mView.setButtonListeners(this);
				
				//don't set defaults for now
				mView.setDefaultValues(null);
			}
		}
	}
	
	/**
	 *  attempts to get config json data object for passed in mboId.
	 * @param context
	 * @param mboId
	 * @return if there is an error while retrieving the config this will return null
	 */
	private static ConfigJsonDCMData fetchConfigJsonDataForMboId(Context context, String mboId) {
		// Returns null when the mboId is invalid or no module config is stored for it.
		ConfigJsonDCMData data = null;
		if(AppUtility.isValidString(mboId)){
			JSONObject moduleConfigJO = ModuleConfigJsonPrefs.getInstance(context).getModuleConfigJsonObject(mboId);
			if(moduleConfigJO != null){
				data = new ConfigJsonDCMData(moduleConfigJO, false);
			} else {
				DebugLog.d("fetchJsonData: config json error");
			}
		}
		return data;
	}
	
	@Override
	public void onClick(View view) {
		// check view to see if it is an instance of ViewInterface
		if (view instanceof ViewInterface) {
			// Clicks from views that don't implement ViewInterface are ignored.
			ViewInterface component = (ViewInterface) view;
			handleOnClick(component);
		}		
	}
	
	/**
	 * implementing classes should handle different views in their implementation.
	 * @param component
	 */
	protected abstract void handleOnClick(ViewInterface component);
	
	/**
	 * override to set the values for the config GeneralViewData
	 */
	protected abstract void setViewConfigData();
	
	protected FlexButtonHandler.ButtonTypes getButtonType(ViewInterface component) {
		FlexButtonHandler.ButtonTypes buttonType;
		String dataType = component.getDataType();

		// the component data type directly correlates with the button type of
		// the enum, casting it is easiest
		try {
			// valueOf needs an exact, case-sensitive match with an enum constant name. Any other
			// string maps to unknown.
			buttonType = FlexButtonHandler.ButtonTypes.valueOf(dataType);
		} catch (IllegalArgumentException e) {
			// if the value is invalid then this isn't a button
			buttonType = FlexButtonHandler.ButtonTypes.unknown;
		}
		
		return buttonType;
	}
}
