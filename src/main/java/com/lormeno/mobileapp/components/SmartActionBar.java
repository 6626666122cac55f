package com.lormeno.mobileapp.components;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonTabData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.ui.views.ComponentConstants;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

/**
 * Handles module action bar setup and show/hide operations
 */
@SuppressLint("NewApi")
public class SmartActionBar
{
    protected ActionBar mActionBar;
    protected SmartModuleActivity mSmartActivity;

    /**
     * requestShow sets this to true and requestHide sets it to false. While it is true,
     * useActionBar returns true whatever the app config says.
     */
    protected boolean overrideUseActionBar;

    protected SmartApplication mSmartApplication;
    
    protected ConfigJsonModuleData mModuleConfigData;
    protected ConfigJsonGeneralData mModuleConfigJsonGeneralData;
    protected JSONObject mModuleConfigJson;
    protected AndroidAppConfigJsonData mAppData;
    protected AppConfigDataPrefs mAppConfigDataPrefs;
    
    /**
     * Android API level 11. It is compared against Build.VERSION.SDK_INT.
     */
    public static final int HONEYCOMB = 11;
    /**
     * Title length limit that setupActionBar passes to setTitle. Longer titles are cut and end in
     * ELLIPSIS.
     */
    public static final int MAX_TITLE_SIZE = 200;
    public static final String ELLIPSIS = "...";

    /**
     * Accepts a Smart Module Activity to be used in configuring the Action Bar.
     *
     * @param smartActivity The parent activity for this module being displayed
     */
    public SmartActionBar(SmartModuleActivity smartActivity)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "SmartActionBar()", smartActivity, "---");
        }
        mSmartActivity = smartActivity;
        // This must be assigned before ensureManagers, because ensureManagers reads the app config
        // through it.
        mAppConfigDataPrefs = AppConfigDataPrefs.getInstance(mSmartActivity);
        ensureManagers();
    }
    
    
    /**
     * Sets up the action bar without module data and with the app icon enabled
     */
    @SuppressWarnings("unused")
	public void setupActionBar()
	{
        setupActionBar(null, null, null, true);
	}


    /**
     * Sets up the action bar's colors, title, home button and tabs
     *
     * @param generalConfigJsonData the module's json config data
     * @param moduleConfigData the module's config data
     * @param moduleConfigJSON the module's json config
     * @param enableAppIcon true = enable the back arrow to the app's main page
     */
    public void setupActionBar(ConfigJsonGeneralData generalConfigJsonData, ConfigJsonModuleData moduleConfigData, JSONObject moduleConfigJSON, boolean enableAppIcon)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "setupActionBar()", generalConfigJsonData, moduleConfigData, moduleConfigJSON, "---");
        }
        mModuleConfigData = moduleConfigData;
        mModuleConfigJsonGeneralData = generalConfigJsonData;
        mModuleConfigJson = moduleConfigJSON;

        // setTitle and the show/hide/tab methods all use mActionBar, so they need this method to
        // have run first.
        mActionBar = mSmartActivity.getActionBar();

        // The config is re-read on every setup, so the colors and flags used below reflect the
        // current prefs.
        mAppData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();

        setShowHide();

        // Color.parseColor throws IllegalArgumentException if the configured color string cannot
        // be parsed.
        int navigationBackground = Color.parseColor(mAppData.applicationConfigData.appTheme.navBarColorBg);
        mActionBar.setBackgroundDrawable(new ColorDrawable(navigationBackground));
        
        if (Build.VERSION.SDK_INT >= HONEYCOMB)
        {
            int navTabBarColorBg = Color.parseColor(mAppData.applicationConfigData.appTheme.tabBarColorBg);
            mActionBar.setStackedBackgroundDrawable(new ColorDrawable(navTabBarColorBg));
        }

        setTitle(MAX_TITLE_SIZE, null);

        mActionBar.setHomeButtonEnabled(enableAppIcon);
        mActionBar.setDisplayHomeAsUpEnabled(enableAppIcon);

        if (useTabBar())
        {
            if (DebugLog.isInDebugMode())
            {
                DebugLog.d("Number of Tabs", mActionBar.getTabCount());
            }
            // Tabs are cleared first so that calling setup again does not add duplicates.
            mActionBar.removeAllTabs();
            ConfigJsonTabData[] tabsData = mAppConfigDataPrefs.getTabArrConfigDataFromPrefs();
            if ((tabsData != null) && (tabsData.length > 0))
            {
                for (int index = 0; index < tabsData.length; index++)
                {
                    // index + 1 is only logged and does not affect tab order.
                    addTab(tabsData[index], index + 1);
                }
                // getSelectedTab may return null. setTabSelected ignores null.
                setTabSelected(mActionBar.getSelectedTab(), true);
            }

        }

    }

    /**
     * Adds a tab to the action bar.
     *
     * @param tabData The data for the tab we want to add.
     * @param index the tab's position, only logged
     */
    private void addTab(ConfigJsonTabData tabData, int index)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "addTab()", tabData, index, "---");
        }
        if (tabData != null)
        {
            // Each added tab calls requestShowTabs, so the bar is in tabs mode before the tab is
            // added.
            requestShowTabs();
            String tabDisplayName = tabData.tabDisplayName;
            String moduleId = tabData.id;
            // If there is no tab name, the module's display name is used instead. That can still
            // be null when no module id matches.
            if (TextUtils.isEmpty(tabDisplayName))
            {
                tabDisplayName = getTabDisplayName(moduleId);
            }

            ViewInterface component = ViewFactory.getView(mSmartActivity, ComponentConstants.ComponentType.TabComponent.name(), false);
            DebugLog.d(component);
            ActionBar.Tab newTab = mActionBar.newTab();
            newTab.setTag(moduleId);
            newTab.setText(tabDisplayName);
            // Without a TabComponent view, the tab shows only its plain text and setTabSelected
            // has nothing to toggle.
            if (component != null)
            {
                ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                component.setLayoutParams(layoutParams);
                component.setData(tabData.tabIcon);
                component.setText(tabDisplayName);
                newTab.setCustomView(component.getView());
            }
            newTab.setTabListener(new SmartTabListener());
            // The tab is added without being selected. The listener's load runs only when a tab is
            // actually selected.
            mActionBar.addTab(newTab, false);
        }
    }

    /**
     * Returns the actual display name for a tab
     *
     * @param id the module that is loaded in the tab's ID
     * @return the display name that is in the module config data else null
     */
    private String getTabDisplayName(String id)
    {
        AndroidAppConfigJsonData appData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
        for (ConfigJsonModuleData moduleData : appData.modulesConfigData)
        {
            // Matching ignores case and the first match wins. id must not be null, or this call
            // throws.
            if (id.equalsIgnoreCase(moduleData.id))
            {
                return moduleData.displayName;
            }
        }
        return null;
    }

    /**
     * Sets the title of the current module.
     *
     * @param maxSize maximum size that will be displayed in the action bar
     * @param alternateTitle title desired instead of module title
     */
    public void setTitle(int maxSize, String alternateTitle)
	{
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "setTitle()", maxSize, alternateTitle, "---");
        }
        // Needs mAppData, which the constructor fills through ensureManagers.
        int navigationTextColor = Color.parseColor(mAppData.applicationConfigData.appTheme.navBarColorText);
        String moduleName = "";
        if (alternateTitle != null)
        {
            moduleName = alternateTitle;
        }
        else if (mModuleConfigData != null)
        {
            moduleName = mModuleConfigData.displayName;
        }
        // A null display name leaves the current title unchanged.
        if (moduleName != null)
        {
            // maxSize must be at least ELLIPSIS.length(), or substring throws. For example, a
            // 250-char name with maxSize 200 becomes its first 197 chars plus "...", 200 in all.
            if (moduleName.length() > (maxSize))
            {
                moduleName = moduleName.substring(0, (maxSize) - ELLIPSIS.length()) + ELLIPSIS;
            }
            int lengthTotal = moduleName.length();
            SpannableString moduleTitle = new SpannableString(moduleName);
            moduleTitle.setSpan(new ForegroundColorSpan(navigationTextColor), 0, lengthTotal, 0);
            mActionBar.setTitle(moduleTitle);
        }
	}
    

    /**
     * Ensures that the SmartApplication and AppConfigData are present.
     */
	private void ensureManagers()
	{
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "ensureManagers()", "---");
        }
        // Only fields that are still null are filled, so this can be called repeatedly without
        // reloading anything.
        if (mSmartApplication == null)
        {
            mSmartApplication = (SmartApplication) mSmartActivity.getApplication();
        }
        if (mAppData == null)
        {
            mAppData = mAppConfigDataPrefs.getAppConfigDataFromPrefs();
        }
	}

    /**
     * Set Show/Hide. Handles whether we show the action bar or does not show it.
     */
    private void setShowHide()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "setShowHide()", "---");
        }
        if (useActionBar())
        {
            requestShow();
        }
        else
        {
            requestHide();
        }
    }

    /**
     * Checks the current App configuration for if the action bar can be displayed
     *
     * @return true if the app is to show the action bar else false
     */
    public boolean useActionBar()
	{
        boolean retVal = false;
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "useActionBar()", "---");
        }
        ensureManagers();
        // The action bar counts as wanted if the config enables it or requestShow has set the
        // override.
        boolean showActionBar = mAppData.applicationConfigData.configData.showActionBar;
        if (showActionBar || overrideUseActionBar)
        {
            retVal = true;
        }
        return retVal;
	}

    /**
     * Checks the current App configuration for if tabs can be displayed
     *
     * @return true if the app is to show the tabs else false
     */
    public boolean useTabBar()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "useTabBar()", "---");
        }
        ensureManagers();
        return mAppData.applicationConfigData.configData.showTabBar;
    }


    /**
     * Sets the action bar to not show tabs
     */
    public void requestHideTabs()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "requestHideTabs()", "---");
        }
    	// When the action bar is not wanted, requestHide runs instead. It still keeps the tab row
    	// if the tab bar is on.
    	if (useActionBar())
    	{
        	mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    	}
    	else
    	{
    		requestHide();
    	}
    }

    /**
     * Sets the action bar to not show tabs for modules that utilize UDF
     */
    public void requestHideTabsUDF()
    {
        mSmartActivity.setInitialResolution();
        // The height is reduced after setInitialResolution in each of these methods, so it is
        // applied to whatever that call leaves.
        AppConstants.USABLE_HEIGHT = AppConstants.USABLE_HEIGHT - actionBarHeight();
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    /**
     * Sets the action bar to show tabs
     */
    public void requestShowTabs()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "requestShowTabs()", "---");
        }
    	mSmartActivity.setInitialResolution();
		// The bar is shown before tabs mode is set, so tabs are visible even when the action bar
		// itself is not wanted.
		mActionBar.show();
        AppConstants.USABLE_HEIGHT = AppConstants.USABLE_HEIGHT - actionBarHeight();
		
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// The home view and its parent are toggled together, so GONE removes the whole home area
		// and not just the icon.
		View up = mSmartActivity.findViewById(android.R.id.home);
		if(useActionBar())
		{
            AppConstants.USABLE_HEIGHT = AppConstants.USABLE_HEIGHT - actionBarHeight();
			
			if (up!=null)
			{
				ViewParent vp = up.getParent();
				if (vp instanceof View)
				{
					((View)vp).setVisibility(View.VISIBLE);
				}
				up.setVisibility(View.VISIBLE);
			}
			mActionBar.setDisplayShowTitleEnabled(true);
		}
		else
		{
            if (up!=null){
                ViewParent vp = up.getParent();
                if(vp instanceof View){
                    ((View)vp).setVisibility(View.GONE);
                }
                up.setVisibility(View.GONE);
            }
			// Without the action bar only the tab row remains, so the title is hidden as well.
			mActionBar.setDisplayShowTitleEnabled(false);
		}
    }


    /**
     * Overrides the show/hide action bar flag and gives priority to the action bar
     */
    public void requestShow()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "requestShow()", "---");
        }
		// Set before useTabBar/useActionBar are checked, so requestShowTabs takes the branch that
		// shows the home view and title.
		overrideUseActionBar = true;
        if (useTabBar())
		{
        	 requestShowTabs();
		}
        else
		{
        	mSmartActivity.setInitialResolution();
            AppConstants.USABLE_HEIGHT = AppConstants.USABLE_HEIGHT - actionBarHeight();
    		
    		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    		mActionBar.show();
		}
    }

    /**
     * Overrides action bar being show instead of tabs if showing tabs
     */
    public void requestHide()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "requestHide()", "---");
        }
    	mSmartActivity.setInitialResolution();
        
		// Cleared so that useActionBar falls back to the config flag alone.
		overrideUseActionBar = false;
		if (useTabBar())
		{
            // With a tab bar the bar stays up in tabs mode, with home and title hidden so only the
            // tabs show.
            mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			mActionBar.setDisplayShowHomeEnabled(false);
			mActionBar.setDisplayShowTitleEnabled(false);
            AppConstants.USABLE_HEIGHT = AppConstants.USABLE_HEIGHT - actionBarHeight();
		}
		else
		{
    		// With no tab bar the whole bar is hidden.
    		mActionBar.hide();
		}		
    }
    
    
    /**
     * Calculates and returns the height in pixels of the action bar.

     * @return The current height as an integer;
     */
	public int actionBarHeight()
	{
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "actionBarHeight()", "---");
        }
        TypedValue tv = new TypedValue();
        // Stays 0 when there is no activity or theme, or when the attribute does not resolve.
        Integer actionBarHeight = 0;
        if (mSmartActivity != null)
        {
            Resources.Theme theme = mSmartActivity.getTheme();
            if (theme != null)
            {
                if (theme.resolveAttribute(android.R.attr.actionBarSize, tv, true))
                {
                    // Converts the theme dimension to pixels. For example, 48dp at density 2.0
                    // gives 96 px.
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
                            mSmartActivity.getResources().getDisplayMetrics());
                }
            }
        }
        return actionBarHeight;
	}

    /**
     * Toggles the selected state of the tab's custom view.
     *
     * @param tab the item to be displayed in tabs
     * @param selected true if the module is loaded.
     */
    private void setTabSelected(ActionBar.Tab tab, boolean selected)
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "setTabSelected()", tab, selected, "---");
        }

        if (tab != null)
        {
            View tabView = tab.getCustomView();
            // Only custom views implementing ViewInterface are toggled. Plain-text tabs are left
            // as they are.
            if (tabView instanceof ViewInterface)
            {
                ViewInterface tabComponent = (ViewInterface) tabView;
                tabComponent.setToggled(selected);
            }
        }
    }
    


    /**
     * Custom Tab Listener.
     * Loads the module attached to a selected tab.
     */
    public class SmartTabListener implements ActionBar.TabListener, OnModuleLoaderStateChange
    {
        /**
         * Starts empty, so the first valid id always loads. addTab gives each tab its own listener
         * and the tag never changes. onTabUnselected clears this, so a tab loads its module each
         * time it is selected again.
         */
        private String mLastModuleLoadedId = "";

        @Override
        public void onModuleLoaderStart()
        {
            DebugLog.d();
        }

        @Override
        public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData)
        {
            DebugLog.d();
        }

        @Override
        public void onModuleContentTableReady()
        {
            DebugLog.d();
        }

        @Override
        public void onModuleLoaderComplete(Fragment fragment)
        {
            DebugLog.d();
            ActivityBase.setLogAnalyticsEvent(true);
            // The analytics flag is set before the container launches.
            mSmartActivity.launchModuleContainer(fragment, true);
        }

        @Override
        public void onModuleLoaderError(String errorMessage)
        {
            DebugLog.d();
            // The error message is not shown. A fixed string resource is used instead.
            Toast.makeText(mSmartActivity, R.string.module_loader_error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
        {
            if (DebugLog.isInDebugMode())
            {
                DebugLog.v("+++", "onTabSelected()", tab, fragmentTransaction, "---");
            }
            // While this static flag is set, selecting a tab neither toggles it nor loads
            // anything.
            if (!SmartModuleActivity.shouldDisableTabBar)
			{
				// The tag is the module id set in addTab. A null tag would throw here.
				String id = tab.getTag().toString();
                // canLoadInTab decides only the highlight. Loading is decided separately below by
                // the id check.
                if(canLoadInTab(id)){
                    setTabSelected(tab, true);
                }
				if ((!mLastModuleLoadedId.equals(id)) && (AppUtility.isValidString(id)))
				{
					ModuleLoader moduleLoader = new ModuleLoader(mSmartActivity);
					moduleLoader.setStateChangeListener(this);
					moduleLoader.start(id, false, true);
					mLastModuleLoadedId = id;
				}
			}
        }

        /**
         * Checks whether a module can be shown as selected in a tab
         *
         * @param id The module id to check against
         * @return true if the id is a valid module else false
         */
        private boolean canLoadInTab(String id)
        {
            boolean isValidModule = true;
            // This id is never shown as selected, even though it can still be loaded.
            if("InstructionalModule".equals(id)){
                isValidModule = false;
            }
            // Only modules found in the module config or the app page config are allowed.
            if(isValidModule) {
                ConfigJsonModuleData moduleConfigData = mAppConfigDataPrefs.getModuleConfigDataFromPrefsById(id);
                if(moduleConfigData != null) {
                    isValidModule = true;
                 }
                else{
                    ConfigRESTAppPage appPageConfigData = mAppConfigDataPrefs.getAppPageConfigDataFromPrefsById(id);
                    if(appPageConfigData != null){
                        isValidModule = true;
                    }
                    else{
                        isValidModule = false;
                    }
                }
            }
            return isValidModule;
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
        {
            if (DebugLog.isInDebugMode())
            {
                DebugLog.v("+++", "onTabUnselected()", tab, fragmentTransaction, "---");
            }
            // Unselecting clears the highlight and the last loaded id. The loaded module stays.
            setTabSelected(tab, false);
            mLastModuleLoadedId = "";
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
        {
            if (DebugLog.isInDebugMode())
            {
                DebugLog.v("+++", "onTabReselected()", tab, fragmentTransaction, "---");
            }

            setTabSelected(tab, true);
        }
    }
}
