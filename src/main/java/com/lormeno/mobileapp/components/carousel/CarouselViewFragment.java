/*
 * Builds the carousel display. It reads identifiers, flags and size from its arguments, loads the
 * saved module config from prefs in onCreate, and in onCreateView queries the rows to show before
 * creating the pager view and its adapter. Rows come either from the user-selected item list,
 * matched by guid against the list table, or from a full query on the flex or list table limited
 * by the carousel's item count. When the query yields null or no rows, the container is handed to
 * the empty carousel view. onCreateView depends on the config that onCreate has already loaded.
 */
package com.lormeno.mobileapp.components.carousel;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.carousel.adapter.PagerViewAdapter;
import com.lormeno.mobileapp.components.carousel.view.CarouselPagerView;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.database.DatabaseUtilities;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.database.tables.SmartDbTableBase;
import com.lormeno.mobileapp.database.tables.USILDataTable;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * UI for Carousel Fragment View; anything UI specific should be here
 */
public class CarouselViewFragment extends FragmentBase
{
    private static final String KEY_MODULE_ID = "key_module_id";
    /**
     * The flex-flag constant holds "key_module_type" and the type constant holds
     * "key_is_flex_module". Both put and get use these constants, so each value still comes back
     * under its own key.
     */
    private static final String KEY_IS_FLEX_MODULE = "key_module_type";
    private static final String KEY_MODULE_TYPE = "key_is_flex_module";

    public static final String KEY_WIDTH = "key_width";
    public static final String KEY_HEIGHT = "key_height";

    // views
    protected CarouselPagerView mCarouselPagerView;

    // data
    private String mModuleId;
    private String mModuleType;
    private String mMboId;
    private boolean mIsFlexModule;
    private double mWidth;
    private double mHeight;

    // adapter
    protected PagerViewAdapter mInfinitePagerAdapter;

    // containers
    private ArrayList<ContentValues> mContentValuesAL;

    // config data
    private ConfigJsonDCMData mConfigJsonData;

    /**
     * newInstance
     *
     * creates the fragment and supplies its arguments
     *
     * @param mboId
     * @param moduleId
     * @return
     */
    public static CarouselViewFragment newInstance(String mboId, String moduleId, String moduleType, boolean isFlexModule, double width, double height)
    {
        CarouselViewFragment ret;
        Bundle args;

        if(DebugLog.isInDebugMode())
            DebugLog.v("+++", "newInstance()", mboId, isFlexModule, "---");

        ret = new CarouselViewFragment();
        args = new Bundle();
        // The mbo id is stored under a literal key that onCreate reads back with the same literal.
        args.putString("key_mboid", mboId);
        args.putString(KEY_MODULE_ID, moduleId);
        args.putString(KEY_MODULE_TYPE, moduleType);
        args.putBoolean(KEY_IS_FLEX_MODULE, isFlexModule);
        args.putDouble(KEY_WIDTH, width);
        args.putDouble(KEY_HEIGHT, height);

        ret.setArguments(args);
        return ret;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The cast assumes the hosting activity is a SmartModuleActivity; any other activity
        // throws ClassCastException here.
        mSmartActivity = (SmartModuleActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState); // <-- general init for FragmentBase

        Bundle args;
        JSONObject configJson;

        args = getArguments();
        if(args != null)
        {
            mMboId = args.getString("key_mboid");
            mModuleId = args.getString(KEY_MODULE_ID);
            mModuleType = args.getString(KEY_MODULE_TYPE);
            mIsFlexModule = args.getBoolean(KEY_IS_FLEX_MODULE);
            mWidth = args.getDouble(KEY_WIDTH);
            mHeight = args.getDouble(KEY_HEIGHT);
        }
        // The config is read from prefs, the saved copy written for this mbo id, rather than
        // passed in the arguments.
        configJson = mModuleConfigJsonPrefs.getModuleConfigJsonObject(mMboId);
        mConfigJsonData = new ConfigJsonDCMData(configJson, false);
        if(DebugLog.isInDebugMode())
            DebugLog.v("+++", "onCreate()", mMboId, mIsFlexModule, mConfigJsonData, "---");

        // Builds the class options table for this mbo id from the loaded config before any view is
        // created.
        ModuleUtilities.generateClassOptionsDataTable(mSmartActivity, mConfigJsonData, mMboId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Rows are prepared first. This may already request the empty-view replacement, but the
        // pager view below is still built and returned.
        prepareContentValues();

        //##### CarouselPageView ######
        mCarouselPagerView = new CarouselPagerView(getActivity(), mConfigJsonData.views.mCarouselViewConfigData);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mCarouselPagerView.setLayoutParams(layoutParams);
        mCarouselPagerView.setBackgroundColor(Color.TRANSPARENT);

        // The adapter is attached only when the row list is non-null; an empty list still gets an
        // adapter.
        if(mConfigJsonData != null && mContentValuesAL != null)
        {
            mInfinitePagerAdapter = new PagerViewAdapter(mConfigJsonData, mContentValuesAL, mModuleId, mModuleType, mMboId, mSmartActivity, mWidth, mHeight, mIsFlexModule);
            mCarouselPagerView.setAdapter(mInfinitePagerAdapter);
        }
        return mCarouselPagerView;
    }

    private void prepareContentValues()
    {
        boolean hasMark;

        if(DebugLog.isInDebugMode())
            DebugLog.v("+++", "prepareContentValues()", "---");

        DebugLog.d("prepareContentValues: moduleType=" + mModuleType);
        if("UserSelectedItemList".equals(mModuleType))
        {
            prepareUSILContentValues();
        }
        else
        {
            String orderBy, fullQuery;

            SmartDbTableBase dbTable;
            mContentValuesAL = new ArrayList<ContentValues>();

            // The config supplies both the sort order and the item-count limit that are passed
            // into the query.
            orderBy = mConfigJsonData.generalData.mOrderBy;

            // Without a carousel view config the list stays empty, which leads to the empty view
            // below.
            if (mConfigJsonData.views.mCarouselViewConfigData != null)
            {
                if (mIsFlexModule)
                {
                    // The mark filter is on only when the config's mark flag is exactly 1.
                    hasMark = mConfigJsonData.dcmOptions.mHasMark == 1;
                    dbTable = new FlexModuleDataTable(mSmartActivity, mMboId);
                    // The flex query also passes the carousel's publishing-enabled flag.
                    fullQuery = FlexModuleDataTable.dcmFullQueryListDataTable(mSmartActivity, orderBy, dbTable.getTableName(), null, null, mMboId, null, hasMark, mConfigJsonData.views.mCarouselViewConfigData.mPublishingEnabled, mConfigJsonData.views.mCarouselViewConfigData.base.mItemCount);
                }
                else
                {
                    dbTable = new ListDataTable(mSmartActivity, mMboId);
                    fullQuery = ListDataTable.fullQueryListDataTable(mSmartActivity, dbTable.getTableName(),null, null, null, orderBy, mConfigJsonData.views.mCarouselViewConfigData.base.mItemCount);
                }
                DebugLog.d("prepareContentValues: fullQuery=" + fullQuery);
                mContentValuesAL = dbTable.rawQueryTable(fullQuery);
            }
        }

        // no records: show the empty carousel view instead
        if(mContentValuesAL == null)
        {
            CarouselModule.loadEmptyCarouselView(mSmartActivity, mModuleId, mMboId,mWidth, mHeight, getId());
        }
        else if(mContentValuesAL.size() <= 0)
        {
            // An empty list is treated the same as null.
            CarouselModule.loadEmptyCarouselView(mSmartActivity, mModuleId, mMboId,mWidth, mHeight, getId());
        }
    }

    /**
     * loads the list records whose guids are stored in the user selected item list table
     */
    private void prepareUSILContentValues()
    {
        ListDataTable dataTable;
        USILDataTable usilDataTable;
        // This default is kept when there are no saved guids or the item count is 0 or less.
        String[] selectionArgs = {"*"};
        String selection;
        int rowCount;
        ArrayList<ContentValues> valuesAL;

        dataTable = new ListDataTable(mSmartActivity, mMboId);
        usilDataTable = new USILDataTable(mSmartActivity, mMboId);
        // Reads every row of the user-selected list, with no filter or ordering.
        valuesAL = usilDataTable.getContentValues(null, null, null, null);

        // Without a carousel view config the list stays empty, which leads to the empty view.
        if(mConfigJsonData.views.mCarouselViewConfigData == null)
        {
            mContentValuesAL = new ArrayList<ContentValues>();
            return;
        }
        rowCount = mConfigJsonData.views.mCarouselViewConfigData.base.mItemCount;
        DebugLog.d("refreshListFragment: rowCount=" + rowCount);

        // The guid count is capped by the item count. Example: item count 5 with 3 saved rows
        // gives 3 arguments; item count 2 gives the first 2 guids in stored order.
        if(valuesAL != null && rowCount > 0)
        {
            // fill selection args with the guids
            if(rowCount > valuesAL.size())
            {
                selectionArgs = new String[valuesAL.size()];
            }
            else
            {
                selectionArgs = new String[rowCount];
            }

            for(int i = 0; i < selectionArgs.length; i++)
            {
               // Each saved row contributes its "item_guid" value.
               selectionArgs[i] = valuesAL.get(i).getAsString("item_guid");
            }
        }
        // The selection on the guid column is built from the same array that is then passed as the
        // query arguments.
        selection = DatabaseUtilities.formQuerySelection("guid", selectionArgs);
        DebugLog.d("table=" + dataTable.getTableName(), "selection=" + selection);

        mContentValuesAL = dataTable.getContentValues(null, selection, selectionArgs, null);
        DebugLog.d("mContentValuesAL=" + mContentValuesAL);
    }
}
