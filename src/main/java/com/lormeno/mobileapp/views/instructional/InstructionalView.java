package com.lormeno.mobileapp.views.instructional;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.views.SmartCustomViewBase;

import org.json.JSONObject;

/**
 * Displays an instructional module page
 *
 */
public class InstructionalView extends SmartCustomViewBase implements View.OnClickListener{
	private static final String KEY_VIEW_INDEX = "view_index";
	
	private int mViewIndex;
	
	/**
	 * create a new fragment with config data SpecificViewData object
	 * @param mboId - used to get configData object
	 * @return
	 */
	public static InstructionalView newInstance(String mboId){
		Bundle args = new Bundle();
		args.putString("key_mboId", mboId);
		InstructionalView frag = new InstructionalView();
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * create a new fragment with config data SpecificViewData object
	 * @param viewIndex - used to get the specific instructional view data object from 
	 * ConfigJsonDCMData.views.appInstructionsViewData
	 * @return
	 */
	public static InstructionalView newInstance(int viewIndex){
		Bundle args = new Bundle();
		args.putInt(KEY_VIEW_INDEX, viewIndex);
		InstructionalView frag = new InstructionalView();
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Module config, when loaded, supplies instructionalViewData. Otherwise the app-level
	 * instruction JSON is parsed into mConfigData, and a page is picked from
	 * appInstructionsViewData.
	 */
	@Override
	protected void setViewConfigData() {
		//set config data
		if(mConfigData != null){
			//get instruction view data from the config data
			mViewData = mConfigData.views.instructionalViewData;
		} else {
			//check for Instructional JSON data
			JSONObject jo = AppConfigDataPrefs.getInstance(mSmartActivity).getInstructionModuleConfigJO();
			if (jo != null) {
				mConfigData = new ConfigJsonDCMData(jo, false);
				
				//if we have a view index then get the data by that
				Bundle args = getArguments();
				// Without the index argument mViewIndex stays 0, which is the first page.
				if(args != null && args.containsKey(KEY_VIEW_INDEX)){
					mViewIndex = args.getInt(KEY_VIEW_INDEX);
				}
				
				// The index must lie within appInstructionsViewData, or an
				// ArrayIndexOutOfBoundsException is thrown.
				mViewData = mConfigData.views.appInstructionsViewData[mViewIndex];
			}
		}
	}

	@Override
	protected void handleOnClick(ViewInterface component) {
		if(component != null){
			FlexButtonHandler.ButtonTypes buttonType = getButtonType(component);
			// Button types other than done, next and prev are ignored.
			switch(buttonType){
			case btn_instr_done:
				handleInstrDoneBtn();
				break;
			case btn_instr_next:
				handleViewPaging(1);
				break;
			case btn_instr_prev:
				handleViewPaging(-1);
				break;
			}
		}
	}
	
	/**
	 * handle when the DONE button is clicked. Removes the instructional fragment
	 * and saves that the instructions were completed
	 */
	private void handleInstrDoneBtn(){
		//remove fragments for stashing or popping depending on where the fragment was launched from
		FragmentManager FM = mSmartActivity.getSupportFragmentManager();
		// A fragment tagged "InstructionalFragment" is removed by transaction. Without one, the
		// top of the back stack is popped instead.
		Fragment instructionFragment = FM.findFragmentByTag("InstructionalFragment");
			
		//if the fragment was found remove it
		if(instructionFragment != null){
			FM.beginTransaction().remove(instructionFragment).commit();
		}
		//otherwise, pop the immediate fragment from the stack.
		else{
			FM.popBackStackImmediate();
		}

		//show tabs again
		if(getActivity() instanceof SmartModuleActivity) {

			// The tab bar comes back only in a SmartModuleActivity with no "gimbal_opt_in"
			// fragment present. While that fragment is present, the tabs stay disabled.
			Fragment optIn = FM.findFragmentByTag("gimbal_opt_in");
			if(optIn == null){
				mSmartActivity.enableNavTabBar();
			}
		}
		
		// save the completion in the shared preferences
		String preferenceKey;
		// The completion key is per module: mboId "abc" gives "instructional_view_completed_abc".
		// Index-created pages have a null mMboId and share one key.
		if (mMboId != null) {
			preferenceKey = String.format("instructional_view_completed_%s", mMboId);
		} else {
			preferenceKey = "instructional_appblock_completed";
		}
		AppUtility.saveBoolToAppPrefs(
				mSmartActivity, preferenceKey, true);
	}
	
	/**
	 * handles moving through the view pager when user hits the 'next'
	 * and 'prev' buttons
	 * @param positionChange - the relative amount to increment by. -1 to go back one page
	 * and +1 to advance one page in the view pager
	 */
	private void handleViewPaging(int positionChange){
		// The pager is looked up in the activity's views. If it is missing, the click does
		// nothing.
		ViewPager ip = (ViewPager)mSmartActivity.findViewById(R.id.instructional_pager);
		//do nothing if ip is null
		if(ip != null){
			int position = ip.getCurrentItem();
			// No bounds check is made here, and ViewPager.setCurrentItem clamps the position to
			// the adapter's range.
			position += positionChange;
			ip.setCurrentItem(position);
		}
	}
}
