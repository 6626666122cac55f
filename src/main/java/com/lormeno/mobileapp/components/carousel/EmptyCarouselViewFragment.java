/*
 * Empty-state carousel view built on the DCM empty view. It keeps the module id and scales the
 * size arguments by the app's usable dimensions. On resume it lays a full-size clickable overlay
 * over the detail view. Tapping the overlay starts a ModuleLoader for that module id with this
 * fragment as listener. Of the loader callbacks, only completion acts: it launches the loaded
 * module container. The view config comes from the empty-carousel section of the config.
 */
package com.lormeno.mobileapp.components.carousel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.dcm.components.DCMHeaderFooter;
import com.lormeno.mobileapp.modules.dcm.views.DCMEmptyViewFragment;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class EmptyCarouselViewFragment extends DCMEmptyViewFragment
        implements OnModuleLoaderStateChange
{
    /**
     * Only the module id and the two sizes are read back in onCreate; the mbo id is stored under
     * "key_mboId".
     */
    private static final String KEY_MODULE_ID = "module_id";
    private static final String KEY_USABLE_WIDTH = "usable_width";
    private static final String KEY_USABLE_HEIGHT = "usable_height";

    private String mModuleId;

    public static EmptyCarouselViewFragment newInstance(String moduleId, String mboId, double width, double height)
    {
        EmptyCarouselViewFragment dcmEmptyViewFrag;
        Bundle args;

        dcmEmptyViewFrag = new EmptyCarouselViewFragment();
        args = new Bundle();
        args.putString(KEY_MODULE_ID, moduleId);
        args.putString("key_mboId", mboId);
        args.putDouble(KEY_USABLE_WIDTH, width);
        args.putDouble(KEY_USABLE_HEIGHT, height);

        dcmEmptyViewFrag.setArguments(args);
        return dcmEmptyViewFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null)
        {
            mModuleId = args.getString(KEY_MODULE_ID);
            // The product is truncated to an int. Example: if USABLE_WIDTH were 1080 and the width
            // argument 0.333, 359.64 becomes 359.
            mUsableWidth = (int)(AppConstants.USABLE_WIDTH * args.getDouble(KEY_USABLE_WIDTH));
            mUsableHeight = (int)(AppConstants.USABLE_HEIGHT * args.getDouble(KEY_USABLE_HEIGHT));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The overlay is added only when the base class has a detail layout.
        if(mDetailViewLayout != null)
        {
            RelativeLayout rowOverlay;
            ViewGroup.LayoutParams params;

            rowOverlay = new RelativeLayout(mSmartActivity);
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rowOverlay.setLayoutParams(params);
            rowOverlay.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    ModuleLoader moduleLoader;

                    DebugLog.d("onClick: moduleId="+ mModuleId);
                    moduleLoader = new ModuleLoader(mSmartActivity);
                    // The listener is set before start so that the loader's callbacks reach this
                    // fragment.
                    moduleLoader.setStateChangeListener(EmptyCarouselViewFragment.this);
                    moduleLoader.start(mModuleId, true); // start asap please
                }
            });
            mDetailViewContainer.addView(rowOverlay);
        }
    }

    /**
     * prepareContentValues
     *
     * stub
     *
     * @param mboId
     * @param dataTableGuid
     * @param hasMark
     */
    @Override
    public void prepareContentValues(String mboId, String dataTableGuid, boolean hasMark)
    {
        // left blank on purpose
    }

    @Override
    protected void setViewDimensions()
    {
        // self implementing
    }

    /**
     * Takes the view config from the empty-carousel section of the base class's config data.
     */
    @Override
    protected void getConfigJsonViewData()
    {
        mViewConfigData = mConfigJsonData.views.mEmptyCarouselViewConfigData;
    }

    @Override
    protected void initializeHeaderFooter()
    {
        // Clears the header and footer layout instead of building one.
        DCMHeaderFooter.clearLayout(mSmartActivity);
    }

    @Override
    public void onModuleLoaderStart()
    {

    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData)
    {

    }

    @Override
    public void onModuleContentTableReady()
    {

    }

    @Override
    public void onModuleLoaderComplete(Fragment moduleContainer)
    {
        // The loaded module container is handed to the activity with true as the second argument.
        mSmartActivity.launchModuleContainer(moduleContainer, true);
    }

    /**
     * Errors, like the start, config-ready and table-ready callbacks, are ignored, so a failed
     * load leaves the empty view on screen.
     */
    @Override
    public void onModuleLoaderError(String errorMsg)
    {

    }
}
