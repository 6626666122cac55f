/*
 * Hosts the home screen: onCreateView either starts a module named by a deep link in the fragment
 * arguments, or places HomeScreenFragment into R.id.view_content. Clicks on ViewInterface views
 * are handed to a FlexButtonHandler built in onCreate. A deep link start runs through a
 * ModuleLoader that reports back to this class, whose onModuleLoaderComplete attaches the stored
 * deep link guid to the loaded fragment and launches it. The guid field is the only state linking
 * processIntentData to that callback, so it must be set before the loader finishes.
 */
package com.lormeno.mobileapp.modules.hs;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.SmartModuleBase;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.UriUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Home screen module. Shows the home screen fragment, handles button clicks
 * and launches other modules requested through deep links.
 */
public class HomeScreenModule extends SmartModuleBase implements View.OnClickListener, OnModuleLoaderStateChange
{
    /**
     * Passed as the first argument of every setTitle call in onCreateView.
     */
    public final static int MAX_SIZE = 200;
    /**
     * Set by processIntentData, then read and cleared in onModuleLoaderComplete, so the guid
     * reaches only the next fragment the loader delivers.
     */
    private String mHSDeepLinkGuid;
    /**
     * Built in onCreate; onClick dereferences it, so clicks must not arrive before onCreate has
     * run.
     */
    private FlexButtonHandler mButtonClickHandler;

    /**
     * Shows the ActionBar when it is in use, otherwise hides it.
     */
    @Override
    protected void showActionBar()
    {
        // The same useActionBar check decides the menu variant in onCreateOptionsMenu.
        if (mSmartActionBar.useActionBar())
        {
            mSmartActionBar.requestShow();
        }
        else
        {
            mSmartActionBar.requestHide();
        }
    }

    /**
     * Creates the options menu: the main menu (1) when the ActionBar is used,
     * otherwise the item option menu (0).
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onCreateOptionsMenu()", menu, inflater, "---");

        super.onCreateOptionsMenu(menu, inflater);
        // The menu helper is cleared first so each creation rebuilds it from an empty list instead
        // of adding to earlier items.
        mSmartOptionsMenu.clearMenu();

        if (mSmartActionBar.useActionBar())
        {
            mSmartOptionsMenu.addItemsToMenu(menu, 1);
        }
        else
        {
            mSmartOptionsMenu.addItemsToMenu(menu, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Uses fields that super.onCreate has already filled in, so it has to come after that
        // call.
        mButtonClickHandler = new FlexButtonHandler(mSmartActivity,mSelectedMboId,mClassificationId,mConfigJsonData);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Launches a fresh instance of this module with false, so the home screen is rebuilt for
        // the new configuration.
        mSmartActivity.launchModuleContainer(new HomeScreenModule(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup layout, Bundle savedInstanceState)
    {
        View view = null;

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "onCreateView()", inflater, layout, savedInstanceState, "---");
            DebugLog.d("mModuleConfigXmlData.mNavDisplayName: "+ mModuleConfigData.displayName);
        }
        //
        //  Process the new deep link. We need to process this link and launch the new module
        //
        Bundle bundle = getArguments();
        // Deep links arrive as a Uri under "key_intent_data_uri" in the arguments.
        if (bundle != null)
        {
            Uri dataUri = bundle.getParcelable("key_intent_data_uri");
            if (dataUri != null)
            {
                // parse data and launch the selected module
                bundle.putParcelable("key_intent_data_uri", null);   //clear. on configuration, this will invoke this again
                // When a module was started, the null view is returned and neither
                // super.onCreateView nor the fragment replacement runs.
                if (processIntentData(dataUri))
                    return view;
            }
        }

        // Passes null rather than savedInstanceState to the base class.
        super.onCreateView(inflater, layout, null);

        //
        // Update the title of the Action Bar.
        //
        if (mModuleConfigData.displayName != null && !"".equals(mModuleConfigData.displayName.trim()))
        {
            mSmartActionBar.setTitle(MAX_SIZE, mModuleConfigData.displayName);
        }
        else
        {
            mSmartActionBar.setTitle(MAX_SIZE, mModuleConfigData.displayName);
        }
        // createContainerView hands back the view it was given, null here; the visible content is
        // HomeScreenFragment inside R.id.view_content.
        view = createContainerView(view);

        return view;
    }

    @Override
    protected View createContainerView(View view)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "createContainerView()", view, "---");

        // Swaps in a new HomeScreenFragment with a fade transition each time the container is
        // created.
        ModuleUtilities.replaceFragment(
                mSmartActivity,
                R.id.view_content,
                HomeScreenFragment.newInstance(),
                FragmentTransaction.TRANSIT_FRAGMENT_FADE,
                false
        );

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view)
    {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onClick()", view, "---");

        // Views that are not ViewInterface are ignored.
        if(view instanceof ViewInterface)
        {
            ViewInterface viewLink = (ViewInterface)view;
            mButtonClickHandler.processClick(viewLink,false);
        }
    }

    @Override
    public void onModuleLoaderStart() {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onModuleLoaderStart()", "---");
    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData o) {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onModuleConfigDataReady()", o, "---");
    }

    @Override
    public void onModuleContentTableReady() {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onModuleContentTableReady()", "---");
    }

    @Override
    public void onModuleLoaderComplete(Fragment fragment) {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onModuleLoaderComplete()", fragment, "---");

        // Turns on analytics event logging before the loaded module is shown.
        ActivityBase.setLogAnalyticsEvent(true);
        DebugLog.d("mHSDeepLinkGuid="+mHSDeepLinkGuid);
        // Reuses the fragment's existing arguments when present, so their keys are kept and only
        // "key_deeplink_guid" is added.
        if (AppUtility.isValidString(mHSDeepLinkGuid)){
            Bundle args = fragment.getArguments();
            if (args == null)
                args = new Bundle();

            args.putString("key_deeplink_guid", mHSDeepLinkGuid);
            fragment.setArguments(args);
            mHSDeepLinkGuid = null;
        }

        // Displays the fragment the loader produced, passing true.
        mSmartActivity.launchModuleContainer(fragment, true);
    }

    @Override
    public void onModuleLoaderError(String exception) {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "onModuleLoaderError()", exception, "---");

        // The failure only shows a short toast; the home screen stays as it is.
        Toast.makeText(mSmartActivity, R.string.module_loader_error, Toast.LENGTH_SHORT).show();
    }

    //
    //  Processes the intent data coming from a deep link with the host "launch".
    //  An mbo id of "home" stays on the home screen; any other valid mbo id
    //  starts that module, passing along the guid query parameter.
    //  Returns true only when a module was started.
    //
    private boolean processIntentData(Uri data) {
        // Stays false for a null Uri, a host other than "launch", an mbo id of "home" or an
        // invalid mbo id, so onCreateView goes on to build the home screen.
        boolean processed = false;

        if (data == null) {
            DebugLog.d("Data URI not found");
        }
        else {
            String scheme = data.getScheme();
            String auth = data.getAuthority();
            String host = data.getHost();
            String path = data.getPath();
            String query = data.getQuery();
            String guid = data.getQueryParameter("guid");

            DebugLog.d(String.format("data uri=%s", data.toString()));
            DebugLog.d(String.format("schme=%s, auth=%s, host=%s, path=%s\n query:%s, quid:%s", scheme, auth, host, path, query, guid));

            // For example, a Uri whose host is "launch" and whose mbo id is "home" leaves
            // processed false, and the home screen is shown.
            if ("launch".equals(host)) {
                String mbo = UriUtils.getMboIdFromIntentData(data);
                if ("home".equals(mbo)) {
                    DebugLog.d("launch home");
                }
                else {
                    if (AppUtility.isValidString(mbo)) {
                        mHSDeepLinkGuid = UriUtils.getGuidFromIntentData(data);   //get the guid. It is passed to the launched module
                        // The mbo id from the Uri is resolved to module config from preferences,
                        // and that config's id is what gets started.
                        ConfigJsonModuleData m = AppConfigDataPrefs.getInstance(mSmartActivity).getModuleConfigDataFromPrefs(mbo);
                        hsStartModule(m.id);
                        processed = true;
                    }
                }
            }
        }

        return processed;
    }

    private void hsStartModule(String mbo_id) {
        if (DebugLog.isInDebugMode())
            DebugLog.v("+++", "hsStartModule()", mbo_id, "---");

        // This module is passed as the loader's listener, so the onModuleLoader callbacks above
        // receive its start, completion and error events.
        ModuleLoader loader = new ModuleLoader(mSmartActivity,this);
        loader.start(mbo_id, false);
    }

}
