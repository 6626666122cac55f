/*
 * Builds one carousel page per ContentValues row: each page is a RelativeLayout holding a canvas
 * view filled from the row, with a full-size overlay on top that catches taps. The overlay's tag
 * is a Bundle with the row's guid and, for the video module type, the value of column col6. A tap
 * either opens that value in a web view or starts a ModuleLoader for mModuleId with this adapter
 * as its listener. When loading completes, the guid that onClick saved in mGuid is handed to the
 * loaded fragment, which the activity then shows, so the most recent tap decides the item.
 */
package com.lormeno.mobileapp.components.carousel.adapter;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

public class PagerViewAdapter extends PagerAdapter implements View.OnClickListener, OnModuleLoaderStateChange{
  /**
   * Bundle key for the row guid in each overlay's tag; onClick reads it back under the same key.
   */
  private static final String KEY_LIST_ITEM_BUNDLE_GUID = "key_item_guid";
  /**
   * Row column read for the video value, used only when mModuleType is the video type.
   */
  private static final String COL_YOUTUBE_VIDEO = "col6";
  private static final String KEY_YOUTUBE_URI = "key_youtube_uri";
  
  /**
   * Also picks the guid column name: "GUID" when true, "guid" otherwise.
   */
  protected boolean mIsDCM = false;             // Differentiate between DCM data and Content Spinner data
  
  /**
   * Multiplied by AppConstants.USABLE_WIDTH and truncated to int for the canvas width; for example
   * 0.5 with a usable width of 1080 gives 540.
   */
  protected double mWidth;                      // Percentage relative to usable canvas width
  protected double mHeight;                     // Percentage relative to usable canvas height
  
	protected ConfigJsonDCMData mConfigJsonData;	 // Carousel DataSet Extras/Canvas content [MediaGrip component]
	protected ArrayList<ContentValues> mContentValuesAL;// combination of dataset row and item row (title, subtitle, tag)
	protected String mModuleId;						 // GUID of carousel/media grip dataset options 
	protected String mModuleType;
	protected String mMboId;						 // Carousel content dataset 
	protected SmartModuleActivity mSmartActivity; // Used for launching the different component "fragments" depending on its type
	/**
	 * Created on the first instantiateItem call, then reused for every later overlay; MATCH_PARENT
	 * in both directions.
	 */
	protected ViewGroup.LayoutParams mLayoutParams;
	
	/**
	 * Written by onClick from the tapped overlay and read by onModuleLoaderComplete; stays null
	 * until a tap on an overlay that has a tag.
	 */
	protected String mGuid = null;                // Item guid
	
	public PagerViewAdapter(ConfigJsonDCMData configJsonData, ArrayList<ContentValues> contentValuesAL,
	                        String moduleId, String moduleType, String MboId, SmartModuleActivity smartModuleActivity,
	                        double width, double height, boolean isDCM){
	
	  if (DebugLog.isInDebugMode()) {
	    DebugLog.v("+++", "PagerViewAdapter()", configJsonData, contentValuesAL, moduleId,
	               smartModuleActivity, width, height, "---");
	  }
	    
		// instantiateItem dereferences both of these without checks, so they are rejected here;
		// the other arguments are stored unchecked.
		if((configJsonData == null) || (contentValuesAL == null)){
		  String msg = "Please provide configJsonData and contentValues";
			throw new NullPointerException(msg);
		}

		mConfigJsonData = configJsonData;
		mContentValuesAL = contentValuesAL;
		mModuleId = moduleId;
		mModuleType = moduleType;
		mMboId = MboId;
		mSmartActivity = smartModuleActivity;
		mWidth = width;
		mHeight = height;
		mIsDCM = isDCM;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, because instantiateItem returns the same
		// RelativeLayout that it adds to the container.
		return view.equals(object);
	}

	@Override
	public int getCount() {
		// One page per row; returns 0 if the list is null.
		return (mContentValuesAL != null)? mContentValuesAL.size() : 0;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The object is the RelativeLayout returned by instantiateItem, so this undoes the addView
      // made there.
      container.removeView((View) object);
    }
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	  if (DebugLog.isInDebugMode()) {
	    DebugLog.v("+++", "instantiateItem()", container, position, mModuleId, mConfigJsonData.views.mCarouselViewConfigData,
	               mContentValuesAL, "---");
	  }
		
		// Page root; the canvas view and the overlay are stacked in it in the order they are
		// added.
		RelativeLayout relativeLayout = new RelativeLayout(mSmartActivity);
		// The size is the usable screen area scaled by mWidth and mHeight, and the background
		// comes from the carousel theme's colorBg; if the factory returns null, the page holds
		// only the overlay.
		CanvasViewInterface canvasView = CanvasViewFactory.getView(mSmartActivity, mMboId, 
		                                   mConfigJsonData.views.mCarouselViewConfigData.theme, 
		                                   mConfigJsonData.views.mCarouselViewConfigData.mChildDataArr,
		                                   (int) (AppConstants.USABLE_WIDTH * mWidth), 
		                                   (int) (AppConstants.USABLE_HEIGHT * mHeight), 
		                                   new ColorDrawable(ColorUtils.parseMCDColor(mConfigJsonData.views.mCarouselViewConfigData.theme.colorBg)),
		                                   false);
		
		ContentValues rowValues = mContentValuesAL.get(position);
		
		if(canvasView != null){
		  // Earlier values are cleared before this row's values are set, and the defaults are
		  // cleared with null.
		  canvasView.clearContentValues();
		  canvasView.setContentValues(rowValues, true);
		  canvasView.setDefaultValues(null);
		  canvasView.setTag("SmartLayoutView");
		  
		  relativeLayout.addView(canvasView.getView()); //parent relative layout
		}
		// carousel item pass through
		// note this relative layout MUST be added after the SmartLayoutView
		RelativeLayout rowOverlay = new RelativeLayout(mSmartActivity);
		// One LayoutParams instance is shared by all overlays.
		if(mLayoutParams == null){
		  mLayoutParams = new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		rowOverlay.setLayoutParams(mLayoutParams);
		rowOverlay.setOnClickListener(this);
		// Added last so that it is drawn above the canvas and receives touches before it.
		relativeLayout.addView(rowOverlay);
		
		String guid;
		// DCM rows and content-spinner rows name the guid column differently; getAsString returns
		// null for a missing column, and that null is stored as is.
		if(mIsDCM){
	    guid = rowValues.getAsString("GUID");
		} else {
      guid = rowValues.getAsString("guid");
    }
		Bundle dataBundle = new Bundle();
		dataBundle.putString(KEY_LIST_ITEM_BUNDLE_GUID, guid);

		// Only the video module type carries the col6 value, which onClick passes to the web view.
		if("YouTube".equals(mModuleType)){
      dataBundle.putString(KEY_YOUTUBE_URI, rowValues.getAsString(COL_YOUTUBE_VIDEO));
    }
		
		// This Bundle is the only link between the overlay and its row; onClick reads it from the
		// clicked view.
		rowOverlay.setTag(dataBundle);		
		container.addView(relativeLayout);
		
		return relativeLayout;		
	}

  @Override
  public void onClick(View v) {
    if (DebugLog.isInDebugMode()) {
      DebugLog.d("+++", "startModule()", v, "---");
    }
    
    // The cast relies on instantiateItem having set a Bundle tag; a view with no tag makes the tap
    // do nothing.
    Bundle viewBundle = (Bundle) v.getTag();
    if (viewBundle != null) {
      // Saved before the branch so that onModuleLoaderComplete can tell which item was tapped;
      // each newer tap overwrites it.
      mGuid = viewBundle.getString(KEY_LIST_ITEM_BUNDLE_GUID);
      
      if ("YouTube".equals(mModuleType)) {
        String videoID = viewBundle.getString(KEY_YOUTUBE_URI);
        ModuleUtilities.launchWebview(mSmartActivity, videoID);
      } else {
        // A new loader per tap reports to the callbacks below; mModuleId names the module, while
        // the item is carried only by mGuid.
        ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
        moduleLoader.setStateChangeListener(this);
        moduleLoader.start(mModuleId, true);    // performs complete module loading steps
      }
    }
  }
  
  @Override
  public void onModuleLoaderStart() {
    // This callback and the next two only log and change no state.
    if (DebugLog.isInDebugMode()) {
      DebugLog.d("+++", "onModuleLoaderStart()", "---");
    }
  }

  @Override
  public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
    if (DebugLog.isInDebugMode()) {
      DebugLog.d("+++", "onModuleConfigDataReady()", moduleConfigData, "---");
    }
  }

  @Override
  public void onModuleContentTableReady() {
    if (DebugLog.isInDebugMode()) {
      DebugLog.d("+++", "onModuleContentTableReady()", "---");
    }
  }

  @Override
  public void onModuleLoaderComplete(Fragment moduleFragment) {
    if (DebugLog.isInDebugMode()) {
      DebugLog.d("+++", "onModuleConfigDataReady()", moduleFragment, "---");
    }
    
    // Flag to launch specific content
    Bundle args = new Bundle();
    // Always the guid from the most recent tap; the details fragment type is added only for
    // UserSelectedItemList modules.
    args.putString("key_guid", mGuid);
    if ("UserSelectedItemList".equals(mModuleType)) {
      args.putString("key_shown_fragment_type", "usil_show_details");
    }
    // setArguments replaces any Bundle that was already set on the fragment.
    moduleFragment.setArguments(args);
    mSmartActivity.setCurrentModule(null);
    mSmartActivity.launchModuleContainer(moduleFragment, true);
    
  }

  @Override
  public void onModuleLoaderError(String errorMsg) {
    if (DebugLog.isInDebugMode()) {
      DebugLog.d("+++", "onModuleLoaderError()", errorMsg, "---");
    }
    
    // errorMsg is only logged; the user sees the generic module_loader_error string.
    Toast.makeText(mSmartActivity, R.string.module_loader_error, Toast.LENGTH_SHORT).show();
  }

}
