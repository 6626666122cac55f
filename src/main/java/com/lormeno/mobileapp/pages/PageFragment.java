/*
 * Shows a configurable page that fetches its page configuration through a loader and then builds
 * one component fragment for each configured component inside the activity's shared content
 * layout. onStart registers with the EventBus and starts loader 0 when the page has no
 * configuration or no components. onLoadFinished posts message 0 or 1 to LoaderHandler, and
 * message 0 runs loadComponents and then setupMenu. Page events from the bus start modules,
 * refresh components, re-authenticate, handle clicks or pop the page through message 2.
 * mComponents is shared state that clearComponents empties when the view goes away, so the page
 * rebuilds its components when it returns.
 */
package com.lormeno.mobileapp.pages;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.SmartActionBar;
import com.lormeno.mobileapp.components.SmartFlyoutMenu;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.framework.Component;
import com.lormeno.mobileapp.components.framework.ComponentFactory;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.settings.SettingsModule;
import com.lormeno.mobileapp.pages.menu.PageButtonHandler;
import com.lormeno.mobileapp.pages.menu.PageMenuItems;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.views.optIn.GimbalOptInView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The loader callbacks are typed Object because loader 0 may deliver anything, and onLoadFinished
 * counts any result that is not a PageConfiguration as a failure.
 */
public class PageFragment extends FragmentBase implements LoaderManager.LoaderCallbacks<Object>, Page {

    protected RelativeLayout mContainerView;
    /**
     * The activity's view_content layout, looked up in onCreateView. Component canvas views are
     * added to it, and clearComponents skips view removal while it is still null.
     */
    protected RelativeLayout mComponentContainerView;
    /**
     * Built from the arguments in onCreate and replaced by the loader's result in onLoadFinished.
     */
    protected PageConfiguration mPageConfiguration;
    protected String mPageTitle;
    /**
     * When true, a PageEvent of type 6 leaves the page in place instead of popping it.
     */
    protected boolean bFromTabOrFlyout;
    protected LocationManager mLocationManager;
    /**
     * Content values and request URL args come from the arguments and are copied into each
     * component fragment's arguments by setupComponent.
     */
    protected ContentValues mContentValues;
	protected ConfigRESTRequestUrlArgs mConfigDataRequestUrlArgs;
	protected SmartActionBar mSmartActionBar;
	protected SmartOptionsMenu mSmartOptionsMenu;
    protected ModuleLoader mModuleLoader;
    /**
     * Shared by the module loader and the authentication launch, and given the event's content
     * values and URL args before a module starts.
     */
    protected PageModuleStateChangeListener mPageModuleStateChangeListener;
    /**
     * Registered in onStart and unregistered in onStop, so onEventMainThread receives events only
     * while the page is started.
     */
    protected EventBus mEventBus = EventBus.getDefault();

	/**
	 * Filled by setupComponent in componentArr order, searched by getComponent, and emptied by
	 * clearComponents and onDestroy.
	 */
	private List<Component> mComponents = new ArrayList<Component>();
    private PageMenuItems mPageMenu;
    /**
     * Set by onCreateOptionsMenu; setupMenu does nothing while it is null.
     */
    private Menu mMenu;
    private PageButtonHandler mButtonHandler;
    private Uri mDeepLinkUri;

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the
     * fragment, so every message below is handled on that thread.
     */
    protected Handler mLoaderHandler = new LoaderHandler();
    private class LoaderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 builds the components and the menu, 1 shows a configuration error, and 2
            // pops the page off the back stack.
            DebugLog.method(7, msg);

            // Drop any pending duplicates of the message being handled
            removeMessages(msg.what);

            switch (msg.what) {
                case 0: // Config Loading complete
                    loadComponents();
                    setupMenu();
                    break;

                case 1:
                    showError("Error Loading Configuration");
                    break;

                case 2:
                    if (mSmartActivity != null) {
                    	// Message 2 is posted for PageEvent types 3 and 6, so the pop runs after
                    	// the event handler has returned rather than inside it.
                    	mSmartActivity.smartPopBackStackImmediate(true);
                    }
                    break;

                default:
                    break;
            }

            // A deep link that the splash screen hands to a page as the first screen opens its
            // module once the page is up, as SmartModuleBase does for a module.
            if (mDeepLinkUri != null) {
                // This runs after whichever message comes first, including an error or an unknown
                // code, and clearing the field afterwards makes the link open only once.
                mSmartActivity.launchGimbalDeepLinkUrl(mDeepLinkUri);
                mDeepLinkUri = null;
            }
        }
    }

    /**
     * A null appPage leaves an empty bundle, so onCreate builds a configuration with a null id and
     * URL, and the flag reads false.
     */
    public static PageFragment newInstance(ConfigRESTAppPage appPage, boolean isFlyoutOrTab) {
        DebugLog.method(7, appPage, isFlyoutOrTab);
        Bundle args = new Bundle();
        if (appPage != null) {
            args.putString("id", appPage.pageId);
            args.putString("page_title", appPage.displayName);
            args.putString("configuration_url", appPage.configUrl);
            args.putBoolean("from_tab_or_flyout", isFlyoutOrTab);
        }
        DebugLog.d(args);
        PageFragment page = new PageFragment();
        page.setArguments(args);
        return page;
    }

    @Override
    public void onAttach(Activity activity) {
        DebugLog.method(7, activity);
        super.onAttach(activity);
        // mSmartActivity is read only after super.onAttach, and none of these helpers are created
        // when it is still null.
        if (mSmartActivity != null) {
        	mSmartOptionsMenu = new SmartOptionsMenu(mSmartActivity);
        	mSmartActionBar = new SmartActionBar(mSmartActivity);
		    mLocationManager = LocationManager.getInstance();
            mPageModuleStateChangeListener = new PageModuleStateChangeListener(activity);
            mModuleLoader = new ModuleLoader(mSmartActivity, mPageModuleStateChangeListener);
            mButtonHandler = new PageButtonHandler(mSmartActivity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.method(7, savedInstanceState);
        DebugLog.d();
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
		DebugLog.d(args);
        if (args != null) {
            String pageId;

            mPageTitle = args.getString("page_title");
            bFromTabOrFlyout = args.getBoolean("from_tab_or_flyout", false);
            pageId = args.getString("id");

            String configUrl = args.getString("configuration_url");

            // A parcelled PageConfiguration in the arguments is used as it is; otherwise a new one
            // holds just the id and URL, and the loader fills in the rest.
            mPageConfiguration = (PageConfiguration) args.getParcelable("configuration_string");
            if (mPageConfiguration == null) {
                mPageConfiguration = new PageConfiguration();
                mPageConfiguration.pageId = pageId;
                mPageConfiguration.configurationUrl = configUrl;
            }

            DebugLog.d(mPageConfiguration);

            mContentValues = (ContentValues) args.getParcelable("content_values");
            mConfigDataRequestUrlArgs = (ConfigRESTRequestUrlArgs) args.getParcelable("url_args");
            // kept until the page is up; removed so a later onCreate does not open it again
            mDeepLinkUri = (Uri) args.getParcelable("key_deeplink_uri");
            args.remove("key_deeplink_uri");

			DebugLog.d(mContentValues);
        }
    	mSmartActionBar.setupActionBar();
    	mSmartActionBar.requestShow();

        // Without this flag the options menu callbacks below are not called for this fragment.
        setHasOptionsMenu(true);
        
        if (mSmartActivity != null) {
	        // These activity flags are reset for an ordinary page, and the flyout drawer is
	        // enabled again.
	        mSmartActivity.setIsUserAuthModule(false);
	        mSmartActivity.setIsUDF(false);
	        if (mSmartActivity.getFlyoutMenu() != null) {
	        	mSmartActivity.getFlyoutMenu().enableDrawer();
	        }
        }
        // Built here, but it fills the action bar only later, when setupMenu runs after the
        // configuration has loaded.
        mPageMenu = new PageMenuItems(mSmartActivity, mSmartOptionsMenu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the title, the configuration and the tab or flyout flag.
        DebugLog.method(7, outState);
        if (outState != null) {
            outState.putString("page_title", mPageTitle);
            outState.putParcelable("configuration_string", mPageConfiguration);
            outState.putBoolean("from_tab_or_flyout", bFromTabOrFlyout);
        }
        super.onSaveInstanceState(outState);
    }
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.method(7, inflater, container, savedInstanceState);

        // Components are drawn into the activity's own layout, and returning null gives the
        // fragment no view of its own.
        mComponentContainerView = (RelativeLayout) mSmartActivity.findViewById(R.id.view_content);

		if (mSmartActivity.getFlyoutMenu() != null) {
			// Marks this page's entry in the flyout as selected.
			mSmartActivity.getFlyoutMenu().setSelectedFlyoutModuleId(mPageConfiguration.pageId);
		}

        return null;
    }

    @Override
    public void onDestroyView() {
        // Components are torn down before the base class destroys the view, while getActivity is
        // still available to remove their fragments.
        clearComponents();
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        DebugLog.method(7);
        super.onStart();
        mEventBus.register(this);
        // mComponents is emptied by clearComponents (onDestroyView) and onDestroy, so a page that
        // comes back from the back stack loads its components again.
        if (mPageConfiguration == null || mPageConfiguration.configDataPage == null || mComponents == null || mComponents.size() < 1) {
        	loadConfiguration();
        }
    }

    @Override
    public void onResume() {
    	DebugLog.method(7);
        DebugLog.d();
        super.onResume();
        
        // Track only when an analytics event is pending
        if (ActivityBase.shouldLogAnalyticsEvent()) {
            // Returns the page title by default and is protected so a subclass can report a
            // different name; a null result skips tracking but still clears the flag.
            String trackedModuleTitle = analyticsTracker();

            if (mSmartActivity != null && trackedModuleTitle != null) {
                mSmartActivity.trackModule(trackedModuleTitle);
            }
            // Clearing the flag stops later resumes from tracking again until it is set once more.
            ActivityBase.setLogAnalyticsEvent(false);
        }

    	mSmartActionBar.setTitle(200, mPageTitle);
        setBackground();
        configureModuleContainerSize();
        mSmartActionBar.requestShow();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here pairs with the register in onStart; events posted while stopped do
        // not reach this page.
        mEventBus.unregister(this);
    }
    
    @Override
	public void onDestroy() {
		if (mComponents != null) {
			mComponents.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        DebugLog.method(7, menu, menuInflater);
        // The menu is kept for setupMenu. When the configuration loads before this runs, setupMenu
        // finds mMenu null and adds no page items.
        mMenu = menu;
        mSmartActivity.setOptionsMenu(menu);
        super.onCreateOptionsMenu(menu, menuInflater);
        boolean showMenu = true;

        SmartFlyoutMenu flyoutMenu = mSmartActivity.getFlyoutMenu();
		// While the flyout drawer is open, none of the page's action items are added.
		if (flyoutMenu != null && flyoutMenu.isDrawerOpen()) {
            showMenu = false;
		}

        // shouldHideActionButtons is a static flag on the activity class and hides the action
        // items for every page.
        if (showMenu && !SmartModuleActivity.shouldHideActionButtons) {
            if (mSmartActionBar != null && mSmartActionBar.useActionBar()) {
                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("Use ActionBar");
                }
                mSmartOptionsMenu.addItemsToMenu(menu, 1);
            } else {
                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("Don't use ActionBar");
                }
                mSmartOptionsMenu.addItemsToMenu(menu, 0);
            }
        }
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.d("+++", "onPrepareOptionsMenu()", menu, "---");
        }
		super.onPrepareOptionsMenu(menu);
		
		if (mSmartActivity != null) {
			// The share item is shown only when the page object has a shareable navigation button,
			// and the activity is told the same value.
			ConfigRESTPageObj configRESTPageObj = PageUtilities.getConfigRESTPageObj(mPageConfiguration);
			boolean shouldShowShareMenuItem = PageUtilities.hasNavButtonShareable(configRESTPageObj);
			DebugLog.d("showShareable=" + shouldShowShareMenuItem);
			mSmartActivity.setShareableOnDetailView(shouldShowShareMenuItem);

            mSmartOptionsMenu.showSharableMenuItem(menu, shouldShowShareMenuItem);
		}
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        DebugLog.method(7, item);
        // Starts as true, so the home, settings and more branches report the item as handled.
        boolean bResult = true;

		switch (item.getItemId()) {
			case android.R.id.home:
            {
				// With a flyout present, home toggles the drawer, but only while the drawer is
				// active. Without a flyout, a blocked back does nothing unless the opt-in terms
				// view is showing; otherwise the button sends a full back key down and up pair and
				// sets the block again, which makes further home taps in the blocked branch do
				// nothing.
				SmartFlyoutMenu flyoutMenu = mSmartActivity.getFlyoutMenu();
				if (flyoutMenu != null) {
					if (flyoutMenu.isDrawerActive()) {
						if (flyoutMenu.isDrawerOpen()) {
							flyoutMenu.closeDrawer();
						} else {
							flyoutMenu.openDrawer();
						}
					}
                } else if (mBlockBack && !GimbalOptInView.isShowingGimbalTerms()) {
                    break;
                } else {
                    mSmartActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    mSmartActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    setBlockBack(true);
                }
                break;
            }

            case R.id.options_menu_item_global_settings:
                mSmartActivity.launchModuleContainer(new SettingsModule(), true);
                break;
			case R.id.options_menu_item_more:
				// A new navigation view wrapper is made on each tap and toggles its visibility.
				SmartNavigationView navView = new SmartNavigationView(mSmartActivity);
				navView.toggleVisibility();
				break;
			default:
				// Process the menu button click to check for GOTO actions on
				// the main navigation nav button
				bResult = processMenuAction(item);
				// The default branch tries three handlers in order: a GOTO action from the
				// navigation button, then a custom button action from the button handler, then the
				// base class.
				if(!bResult) {
					//If this wasn't a GOTO action, let the button handler see if it was a custom action triggered by the button
					bResult = mButtonHandler.processMenuItemClick(item);
					if (!bResult) {
		            	bResult = super.onOptionsItemSelected(item);
					}
				}
				break;
        }
        return bResult;
    }

    /**
     * EventBus calls this on the main thread. An event with null data is dropped even for types 1,
     * 3 and 6, which never read the data.
     */
    public void onEventMainThread(PageEvent event) {
        DebugLog.method(7, event, AppUtility.getThreadInfo());
        if (event == null || event.getData() == null) {
            return;
        }

        switch (event.type) {
            case 0:
                // Type 0 hands the event's content values and URL args to the listener before
                // starting the module with the event's page id. Nothing happens when there is no
                // module loader.
                if (mModuleLoader != null) {
                    if (mPageModuleStateChangeListener != null) {
                        mPageModuleStateChangeListener.setContentValues(event.getData().pageContentValues);
                        mPageModuleStateChangeListener.setRequestUrlArgs(event.getData().configRESTRequestUrlArgs);
                    }
                    mModuleLoader.start(event.getData().pageId, false);
                }
                break;

            case 1:
                // Type 1 broadcasts a ComponentEvent of type 1, tagged with this page's sender id,
                // to the components.
                mEventBus.post(new ComponentEvent(getSenderId(), 1));
                break;

            case 2:
                // Type 2 asks for one component, named by componentId, to be refreshed with a
                // ComponentEvent of type 0.
                ComponentEvent.ComponentEventData refreshData = new ComponentEvent.ComponentEventData(event.getData().componentId);
                mEventBus.post(new ComponentEvent(getSenderId(), 0, refreshData));
                break;

            case 4:
                //delete cached oauth token
                AuthenticationManager.commitOAuthToken(mSmartActivity, null);
                    
                AuthenticationManager.launchAuthenticationModule(getActivity(), mPageModuleStateChangeListener);
                break;

            case 5:
                // Type 5 is handled only when the data is a PageClickData, and it is passed to the
                // button handler.
                if (event.getData() instanceof PageEvent.PageClickData) {
                    PageEvent.PageClickData clickData = (PageEvent.PageClickData) event.getData();
                    if (mButtonHandler != null) {
                        mButtonHandler.processClick(clickData.viewInterface, clickData.layoutList, null, false);
                    }
                }
                break;

            case 6:
                // A page opened from a tab or the flyout stays in place on type 6.
                if (bFromTabOrFlyout) {
                    break;
                }
                // falls through: pop the page like case 3
            case 3:
                // The pop is deferred through the handler as message 2.
                mLoaderHandler.sendEmptyMessage(2);
                break;

            default:
        }
    }

    protected void setupMenu() {
        DebugLog.method(7, mPageMenu, mMenu, mPageConfiguration);
        // Runs after loadComponents on message 0. It needs both the menu from onCreateOptionsMenu
        // and a page object from the loaded configuration.
        if (mPageMenu != null && mMenu != null) {
            ConfigRESTPageObj pageObj = PageUtilities.getConfigRESTPageObj(mPageConfiguration);

            if (pageObj != null) {
                mPageMenu.populateActionBarWithItems(mMenu, mPageConfiguration.pageId, pageObj);
            }
        }
    }

    protected String analyticsTracker() {
        DebugLog.method(7);
        return mPageTitle;
    }

    protected void loadConfiguration() {
        DebugLog.method(7);
        try {
            // initLoader calls onCreateLoader, and so shows the wait dialog, only when no loader
            // with id 0 exists yet. forceLoad then makes an existing loader fetch again if it
            // holds no config yet; a loaded one comes back through the loader manager.
            // Exceptions are only logged.
            Loader<Object> loader = getLoaderManager().initLoader(0, null, this);
            // initLoader and forceLoad run inside the try, so a failure here is only logged and no
            // message is posted.
            loader.forceLoad();
        } catch (Exception ex) {
            DebugLog.ex(ex);
        }
    }

	protected boolean setupComponent(int containerViewId, ConfigRESTComponent configDataComponent) {
		DebugLog.method(7, configDataComponent);
        boolean bResult = false;

		// Width and height are computed first because the x and y positions are derived from them.
		int width = PageUtilities.getComponentWidth(configDataComponent.componentTheme.width);
        int height = PageUtilities.getComponentHeight(configDataComponent.componentTheme.height);
        int x =  PageUtilities.getComponentPositionValue(configDataComponent.componentTheme.positionX, width);
        int y =  PageUtilities.getComponentPositionValue(configDataComponent.componentTheme.positionY, height);

        CanvasViewInterface containerView = CanvasViewFactory.getView(getActivity(), x, y, width, height);
        View view = containerView.getView();
        // The view id is how loadComponentFragment places the component fragment into this canvas
        // view.
        view.setId(containerViewId);
        mComponentContainerView.addView(view);
        Component component = ComponentFactory.getComponent(configDataComponent);
        
        if (component != null) {
            // Existing arguments are kept, and a bundle is created only when the fragment has
            // none, so the content values and URL args are added to what is already there.
            Bundle bundle = component.getFragment().getArguments();

            if (bundle == null) {
                bundle = new Bundle();
                component.getFragment().setArguments(bundle);
            }
            bundle.putParcelable("content_values", mContentValues);
            bundle.putParcelable("url_args", mConfigDataRequestUrlArgs);
        }

		if(component != null){
			mComponents.add(component);
		}

		// The call is made even when the factory returns no component, and its result becomes this
		// method's return value.
		bResult = PageUtilities.loadComponentFragment(getActivity(), view.getId(), component, configDataComponent);

		return bResult;
	}

	protected boolean loadComponents() {
        DebugLog.method(7);
		boolean bResult = false;

        // Every level of the configuration must be present and componentArr must be non-empty;
        // otherwise no component is built, but the wait dialog is still dismissed below.
        if (mPageConfiguration != null && mPageConfiguration.isLoaded() && 
        	mPageConfiguration.configDataPage != null && 
        	mPageConfiguration.configDataPage.pageObj != null &&
			mPageConfiguration.configDataPage.pageObj.componentArr != null &&
			mPageConfiguration.configDataPage.pageObj.componentArr.length > 0) {
        	
        	// Views, fragments and the list are cleared first, so a repeated message 0 rebuilds
        	// the components rather than duplicating them. Container view ids run 1, 2, 3 and so
        	// on, in componentArr order.
        	clearComponents();

			int containerViewId = 1;

			for(ConfigRESTComponent configRESTComponent : mPageConfiguration.configDataPage.pageObj.componentArr){
				// Only the last call's result is kept. With three components where the second
				// fails and the third succeeds, the method returns true.
				bResult = setupComponent(containerViewId, configRESTComponent);
				containerViewId++;
			}
        }

        // Dismisses the wait dialog that onCreateLoader showed, whatever the outcome.
        stopLoading();

        return bResult;
    }

    protected void clearComponents() {
        DebugLog.method(7);
        if (mComponentContainerView != null) {
            mComponentContainerView.removeAllViews();
         }
        // The components go with the page's view, so events reach only the page on screen; a
        // pending build of them is dropped too.
        mLoaderHandler.removeMessages(0);
        // The component fragments are removed through the activity before the list is emptied,
        // because the list is what names them.
        PageUtilities.removeComponentFragments(getActivity(), mComponents);
        mComponents.clear();
    }

    protected void startLoading() {
        if (mSmartActivity != null) {
            mSmartActivity.showWaitDialog();
        }
    }

    protected void stopLoading() {
        if (mSmartActivity != null) {
            mSmartActivity.dismissWaitDialog();
        }
    }

    protected void showError(String errorMessage) {
        stopLoading();
        AppUtility.showError(getActivity(), errorMessage);
    }

    // LoaderCallback methods
    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Only loader id 0 creates a loader, and the wait dialog is shown only when one was
        // created; any other id returns null.
        DebugLog.method(5, id, args);
        Loader<Object> loader = null;
        switch (id) {
            case 0:
                loader = new PageConfigurationLoader(getActivity(), mPageConfiguration);
                break;

            default:
        }
        if (loader != null) {
            startLoading();
        }

        DebugLog.method(6, loader);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        DebugLog.method(7, loader, data);
        // A value of -1 means no message is posted. Loader 0 yields 0 for a PageConfiguration and
        // 1 for anything else, and its wait dialog is later dismissed by loadComponents or
        // showError.
        int whatId = -1;

        if (loader != null) {
            switch (loader.getId()) {
	            case 0: {
	                if (data instanceof PageConfiguration) {
	                    mPageConfiguration = (PageConfiguration) data;

	                    // Worked
	                    whatId = 0;
	                    
	                    // Let the button handler know the current page configuration
	                    ConfigRESTPageObj pageObj = PageUtilities.getConfigRESTPageObj(mPageConfiguration);
	                    if (pageObj != null) {
	                        // The button handler receives the loaded page object so that later
	                        // clicks can resolve against the current page's actions.
	                        mButtonHandler.setPageConfig(mPageConfiguration.configDataPage.pageObj);
	                    }
	                } else {
	                    whatId = 1;
	                }
	            }
	
	            break;
	
	            default: 
                    // Results from other loader ids only dismiss the wait dialog.
                    stopLoading();
                    break;
            }
        }

        if (whatId >= 0) {
            mLoaderHandler.sendEmptyMessage(whatId);
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        DebugLog.method(7, loader);
        stopLoading();
        // The dialog is always dismissed, but the error is shown only when loader 0 was still
        // started at reset time.
        if (loader != null && loader.isStarted()) {
            switch (loader.getId()) {
                case 0:
                    showError("Page Loading Error");
                    break;

                default:
            }
        }
    }
    
    private String getSenderId() {
        // The page id tags the events this page posts, and "PAGE" is used while no configuration
        // exists.
        return mPageConfiguration != null ? mPageConfiguration.pageId : "PAGE";
    }
    
    private Component getComponent(String componentId) {
    	Component component = null;
    	// Matching ignores case, and when several components share an id the last match wins. A
    	// null or empty id returns null.
    	if (!TextUtils.isEmpty(componentId) && mComponents != null) {
    		for(Component currentComponent : mComponents) {
    			if (currentComponent != null && componentId.equalsIgnoreCase(currentComponent.getComponentId())) {
    				component = currentComponent;
    			}
    		}
    	}
    	return component;
    }

    private boolean processMenuAction(MenuItem menuItem) {
        DebugLog.method(7, menuItem);
        boolean bResult = false;

		// Any menu item first toggles the navigation view if it is currently visible.
		SmartNavigationView navView = new SmartNavigationView(mSmartActivity);
		navView.toggleVisibilityWhenNavigationViewVisible();

        ConfigRESTAction action = null;
		if (menuItem != null) {
			switch(menuItem.getItemId()) {
                // Only the add, delete and edit items look up the navigation button's CLICK GOTO
                // action; every other item returns false so that the caller tries the button
                // handler next.
                case R.id.options_menu_item_add:
                case R.id.options_menu_item_delete:
                case R.id.options_menu_item_edit:
                        if (mPageConfiguration != null &&
                            mPageConfiguration.configDataPage != null && 
                            mPageConfiguration.configDataPage.pageObj != null && 
                            mPageConfiguration.configDataPage.pageObj.navigationView != null &&
                            mPageConfiguration.configDataPage.pageObj.navigationView.navButton != null &&
                            mPageConfiguration.configDataPage.pageObj.navigationView.navButton.actionTriggers != null) {
                            action = mPageConfiguration.configDataPage.pageObj.navigationView.navButton.actionTriggers.getAction(
                                "CLICK", "GOTO");
                            if (action != null) {
                                String componentId = null;
                                if (action.httpRequestArgs != null && 
                                    action.httpRequestArgs.argsArray != null && 
                                    action.httpRequestArgs.argsArray.length > 0) {
                                    // Only the first request argument names the component whose
                                    // content values go with the action.
                                    componentId = action.httpRequestArgs.argsArray[0].componentId;
                                }

                                Component component = getComponent(componentId);
                                ContentValues contentValues = component != null ? component.getContentValues() : null;

                                PageEvent.PageData pageData = new PageEvent.PageData(action.id, null, contentValues, action.httpRequestArgs);
                                // Posting a type 0 PageEvent loops back through onEventMainThread,
                                // which starts the action's module while this page is registered.
                                mEventBus.post(new PageEvent(getSenderId(), 0, pageData));
                                bResult = true;
                            }
                        }

					break;
				default:
					DebugLog.d("processMenuButtonClick: ", menuItem, " not a valid menu item");
			}
		}
        return bResult;
    }

}
