/*
 * Builds the navigation menu for a configured page: it sizes, colours and animates the list view
 * as a dropdown or a slide-out panel, and fills it with item views taken from the page's
 * navigation config. The constructor reads the navigation config from the page object, finds the
 * navigation container in the activity and creates a page-specific button handler. setupMenuType
 * then picks a layout from the nav type string. The inner adapter serves the navigation view's
 * children array directly, and taps on item views that implement ViewInterface go to that button
 * handler with the current guid. mNavigationListView, mMboId and mGuid are inherited.
 */
package com.lormeno.mobileapp.pages.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTChild;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTNavigationView;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.components.NavigationViewBuilder;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class PageNavigationViewBuilder extends NavigationViewBuilder
{
	protected ConfigRESTPageObj				mPageConfigObj;
	protected ConfigRESTNavigationView		mConfigDataNavigationView;
	
	public PageNavigationViewBuilder(SmartModuleActivity activity, ConfigRESTPageObj pageConfigObj)
	{
		mSmartActivity = activity;
		mPageConfigObj = pageConfigObj;
		// The page object must not be null, because its navigationView is read here.
		mConfigDataNavigationView = mPageConfigObj.navigationView;
		
		// The activity's layout must contain navigation_view, or this field is left null.
		mNavigationView = (RelativeLayout)mSmartActivity.findViewById(R.id.navigation_view);
		mButtonHandler = new PageButtonHandler(mSmartActivity, mPageConfigObj);

		DebugLog.method(7, activity, pageConfigObj);
	}
	
	@Override
	protected void setupMenuType()
	{
		DebugLog.method(7, mConfigDataNavigationView);
		// The constant is on the left, so a null nav type raises no exception. A null or unknown
		// type matches neither branch, and no layout params, colour or animation are set.
		if("dropdown".equals(mConfigDataNavigationView.navButton.navStyle.mNavType))
		{
			buildDropdownMenu();
		}
		else if("slideOut".equals(mConfigDataNavigationView.navButton.navStyle.mNavType))
		{
			buildSlideOutMenu();
		}
	}
	
	@Override
	protected void buildSlideOutMenu()
	{
		DebugLog.method(7, mConfigDataNavigationView);
		// Every row is assumed to be as tall as the first child, so childrenArr needs at least one
		// entry. For example, 5 children of height 80 give a scrollable height of 400.
		int numOfButtons = mConfigDataNavigationView.childrenArr.length;
		double buttonHeight = mConfigDataNavigationView.childrenArr[0].theme.height;
		
		int scrollableHeight = (int)(numOfButtons * buttonHeight);
		
		// theme.width acts as a fraction of the usable width. For example, 0.75 × 1080 gives a
		// panel 810 wide.
		int width = (int)(AppConstants.USABLE_WIDTH * mConfigDataNavigationView.theme.width);
		int height = AppConstants.USABLE_HEIGHT;

		// The computed height is only logged. The layout params below always use the full usable
		// height.
		if(scrollableHeight > AppConstants.USABLE_HEIGHT)
		{
			height = scrollableHeight;
		}
		DebugLog.d(height);
		
		int color = ColorUtils.parseMCDColor(mConfigDataNavigationView.theme.colorBg);
		
		/* Build Layout Params */
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, AppConstants.USABLE_HEIGHT);
		// Pinning the panel to the right edge matches the slide-in-from-right animation attached
		// below.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		mNavigationListView.setLayoutParams(layoutParams);
		mNavigationListView.setBackgroundColor(color);
		mNavigationListView.setAnimation(AnimationUtils.loadAnimation(mSmartActivity, R.anim.slideinfromright));
	}
	
	@Override
	protected void buildDropdownMenu()
	{
		DebugLog.method(7, mConfigDataNavigationView);
		// When the page has no navigation view, the dropdown keeps whatever layout the list view
		// already had.
		if(mConfigDataNavigationView != null)
		{
			int color = ColorUtils.parseMCDColor(mConfigDataNavigationView.theme.colorBg);
			
			// The dropdown is two thirds of the usable width. For example, 1080 / 1.5 = 720.
			int width = (int)(AppConstants.USABLE_WIDTH / 1.5);
			// Here the first child's theme height acts as a fraction of the usable height, scaled
			// by 1.5 per row. For example, 0.05 × 1600 × 1.5 = 120 per row, and 6 children give
			// 720.
			int height = (int)(1.5 * mConfigDataNavigationView.childrenArr[0].theme.height * AppConstants.USABLE_HEIGHT * mConfigDataNavigationView.childrenArr.length);

			/* If we have a map subtract it's size */
			for(ConfigRESTChild children: mConfigDataNavigationView.childrenArr)
			{
				if("btn_map".equals(children.base.mDataType))
				{
					// Each btn_map child takes one row's height back off. With one map among 6
					// children, 720 becomes 600.
					height -= (int)(1.5 * mConfigDataNavigationView.childrenArr[0].theme.height * AppConstants.USABLE_HEIGHT);
				}
			}
			
			// The height is capped at one screen of usable height.
			if(height > AppConstants.USABLE_HEIGHT)
			{
				height = AppConstants.USABLE_HEIGHT;
			}
			// Like the slide-out height, this value is only logged. The list view wraps its
			// content.
			DebugLog.d(height);
			
			/* Build Layout Params */
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Aligning to the bottom and centring horizontally matches the slide-in-from-bottom
			// animation.
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			mNavigationListView.setLayoutParams(layoutParams);
			mNavigationListView.setBackgroundColor(color);
			mNavigationListView.setAnimation(AnimationUtils.loadAnimation(mSmartActivity, R.anim.slideinfrombottom));
		}
	}

	/* 
	 * Overrides the default onItemClick behavior so that the page handles the click event
	 */
	@Override
	public void onItemClick(AdapterView<?> myAdapter, View view, int position, long id)
	{
		// getView's hidden placeholders are plain Views, so clicks on them do nothing.
		if(view instanceof ViewInterface)
		{
			mButtonHandler.processMenuButtonClick((ViewInterface)view, mGuid);
		}
	}
	
	/* 
	 * Overrides the getting the Adapter
	 */
	@Override
	protected BaseAdapter getAdapter()
	{
		// A new adapter is created on each call. It reads the current mConfigDataNavigationView
		// whenever it is queried.
		return new PageNavigationItemAdapter();
	}
	
	public class PageNavigationItemAdapter extends NavigationItemAdapter
	{

		public PageNavigationItemAdapter()
		{
			super();
		}
		
		@Override
		public int getCount()
		{
			// The count is 0 when there is no navigation view or no children array, so the list
			// shows nothing.
			return (mConfigDataNavigationView != null && mConfigDataNavigationView.childrenArr != null) ? mConfigDataNavigationView.childrenArr.length : 0;
		}

		@Override
		public Object getItem(int position)
		{
			int count = getCount();
			// An out-of-range position returns null instead of throwing.
			Object object = (position >= 0 && count > position) ? mConfigDataNavigationView.childrenArr[position] : null;
			
			return object;
		}

		@Override
		public long getItemId(int position)
		{
			Object object = getItem(position);
			
			// Item ids come from the config object's hashCode. A missing item gets id 0.
			return ((object != null) ? object.hashCode() : 0);
		}

		@Override
		public View getView(int position, View itemView, ViewGroup parent)
		{
			DebugLog.method(7, position, itemView, parent);
			ViewInterface function = null;
			View returnView = itemView;
			// A null child, from an out-of-range position, skips all building and returns itemView
			// unchanged, which may be null.
			ConfigRESTChild children = (ConfigRESTChild)getItem(position);
			
			DebugLog.d(children);
			
			if(children != null)
			{
				ConfigJsonThemeData	theme = children.theme;
				ConfigJsonBaseData base = children.base;
				ConfigRESTActionTriggers actionTriggers = children.actionTriggers;
				
				boolean isDropdown = "dropdown".equals(mConfigDataNavigationView.navButton.navStyle.mNavType) ? true : false;
				
				/* Get optionMenuItem with the datatype */
				SmartOptionsMenuItem optionMenuItem = ModuleUtilities.getOptionsMenuFromDatatype(base.mDataType, mSmartActivity, mMboId, mGuid);
				
				DebugLog.d(optionMenuItem);
				
				// When the data type has no matching options menu item, function stays null and a
				// hidden placeholder is returned.
				if(optionMenuItem != null)
				{
					int	itemID = optionMenuItem.getItemId();
					DebugLog.d(base.mDataType);
		
					/* if the view already exists, use it. */
					if(itemView instanceof ViewInterface)
					{
						// A recycled view is reused whenever it implements ViewInterface, with no
						// check on which data type built it.
						function = (ViewInterface) itemView;
					}
					else
					{   /* call the view factory, to get the desired view for that module. */
						function = ViewFactory.getView(mSmartActivity, base.mDataType, true);
					}
				
					DebugLog.d(function);
					if(function != null)
					{
						/* set it's theme, and data */
						function.setTheme(theme);
						function.setData(base);
						function.setActionTriggers(actionTriggers);
						
						// The options menu item id is stored on the view as string metadata under
						// menu_item_id.
						function.setMetaData("menu_item_id", Integer.toString(itemID));
						function.setIconResource(optionMenuItem.getIconRes());
						// The toggled state follows the options menu item's selection.
						function.setToggled(optionMenuItem.getIsSelected());
						
						/* If it's our dropdown menu set our optionMenuItem description as our text */
						if(isDropdown == true && AppUtility.isValidString(base.mDisplayText) == false && AppUtility.isValidString(base.mDisplayTextSelected) == false)
						{
							// A positive title resource takes precedence over the label. If
							// neither is usable, the view keeps the text set by setData.
							int titleRes = optionMenuItem.getTitleRes();
							
							if(titleRes > 0)
							{
								function.setText(mSmartActivity.getResources().getString(titleRes));
							}
							else if(AppUtility.isValidString(base.mLabel) == true)
							{
								function.setText(base.mLabel);
							}
						}
					}
				}
			
				/* 
				 * if we get a valid view, return it 
				 * if not, return an empty view and the module will never be displayed
				 */
				if(function != null)
				{   /*
        		     * call the function.getView method.   This will update the
        		     * view, and then return it to us for inclusion.
        		     */
					returnView = function.getView();
				}
				else
				{
					// A GONE placeholder takes up no space, so an unsupported item is not shown.
					returnView = new View(mSmartActivity);
					returnView.setVisibility(View.GONE); 
				}
			}
			
			return(returnView);
		}
		
	}
}
