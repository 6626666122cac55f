/*
 * Base for modules whose only job is to launch another activity and react when it returns.
 * onCreate picks a doActivity overload from the fragment arguments before the base onCreate runs,
 * and subclasses override those overloads to build and start their own intent. When the launched
 * activity returns, onActivityResult may first pop this module off the back stack. It then passes
 * any returned data to activityReturnedData, or, with no data, finishes the host activity if this
 * module is the default landing one.
 */
package com.lormeno.mobileapp.modules.activitylauncher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.SmartModuleBase;

public abstract class SmartModuleActivityLauncherBase extends SmartModuleBase{
	
	protected static final int DEFAULT_RESULT_CODE = 0;
	/**
	 * When true, this module is removed from the back stack before a returned result is handled.
	 */
	protected boolean mPopBackStack = true;

	
	protected abstract void activityReturnedData(Intent data);
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		if(mPopBackStack){
			mSmartActivity.smartPopBackStackImmediate( true );
		}
		
		if(null!=data){
			activityReturnedData(data);
		}else{
			String startId = ModuleUtilities.getIdForDefaultLanding(mSmartActivity);
			
			// the default landing module has nothing to go back to, so close the activity
			if(null!=startId && startId.equals(mModuleConfigData.id)){
				mSmartActivity.finish();
			}
		}
	}
	
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		
		Bundle args = getArguments();
		// A null or empty arguments bundle falls back to the no-argument overload, which builds
		// its own bundle.
		if( null != args && !args.isEmpty() ){
			doActivity(args);
		}else{
			doActivity();
		}
		
		// Set before super.onCreate, so the flag is already true while the base class's onCreate
		// runs.
		mIsLaunchingActivity = true;
		
		super.onCreate( savedInstanceState );

	}
	
	
	@Override
	protected View createContainerView(View rootView){
		// No extra container is wrapped around the root view; it is returned unchanged.
		return rootView;
	}
	
	
	protected void doActivity(){
		Bundle argsBundle = new Bundle();
		argsBundle.putString("Toast", "Called default doActivity");
		doActivity(argsBundle);
	}

	protected void doActivity(Bundle argsBundle){
		// handle args bundle
		Toast.makeText(mSmartActivity, argsBundle.getString("Toast"), Toast.LENGTH_SHORT).show();
		
		// startActivity and return data
		startActivityForResult(new Intent(getActivity(), DefaultLaunchedActivity.class), DEFAULT_RESULT_CODE);
	}
	
}
