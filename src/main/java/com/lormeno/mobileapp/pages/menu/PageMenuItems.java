/*
 * Builds a page's options menu entry and navigation view from its REST page config.
 * populateActionBarWithItems clears the menu and the navigation view, stores the config, adds the
 * nav button's item with show-as-action set to true, and then builds the navigation view.
 * buildNavigationView synthesises a single child from the nav button when none are configured and
 * the button is shareable or fast-fill, then hands the config to PageNavigationViewBuilder.
 */
package com.lormeno.mobileapp.pages.menu;

import android.view.Menu;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonNavButtonData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTChild;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexMenuItems;
import com.lormeno.mobileapp.pages.PageUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class PageMenuItems extends FlexMenuItems {
    /**
     * Replaced on each populateActionBarWithItems call, including with null.
     */
    ConfigRESTPageObj mPageConfig;

    public PageMenuItems(SmartModuleActivity smartActivity, SmartOptionsMenu smartMenu) {
        super(smartActivity, smartMenu, null, null, null, null);
    }

    public void populateActionBarWithItems(Menu menu, String guid, ConfigRESTPageObj configRESTPageObj) {
        DebugLog.method(7, menu, guid, configRESTPageObj);
        // Clearing first keeps repeated calls from stacking duplicate items in the menu.
        mSmartMenu.clearMenu();

        mPageConfig = configRESTPageObj;

        SmartNavigationView smartNavigationView = new SmartNavigationView(mSmartActivity);
        smartNavigationView.removeAllViews();

        // A null config or navigationView leaves both the menu and the navigation view empty after
        // the clearing above.
        if (mPageConfig != null && mPageConfig.navigationView != null) {

            ConfigJsonNavButtonData configJsonNavButtonData = mPageConfig.navigationView.navButton;
            DebugLog.d(configJsonNavButtonData);
            if (configJsonNavButtonData != null) {

                boolean showInActionBar = true;

                buildNavigationMenu(configJsonNavButtonData.base,
                        configJsonNavButtonData.theme,
                        menu, guid, showInActionBar);
            }

            buildNavigationView(mPageConfig);
        }
    }

    @Override
    protected void buildNavigationMenu(ConfigJsonBaseData base,
                                       ConfigJsonThemeData theme,
                                       Menu menu,
                                       String guid,
                                       boolean showAsAction) {
        DebugLog.method(7, base, theme, menu, guid, showAsAction);

        // base must be non-null here. Its data type picks the menu item, and when the lookup
        // returns null nothing is appended.
        String dataType = base.mDataType;

        mMenuItem = ModuleUtilities.getOptionsMenuFromDatatype(dataType,
                mSmartActivity,
                mMboId, guid);

        if (mMenuItem != null) {
            DebugLog.d("showInActionbar=" + showAsAction);
            mMenuItem.setShowAsAction(showAsAction);
            mSmartMenu.appendItemToOptionsMenu(mMenuItem);
        }
    }

    public void buildNavigationView(ConfigRESTPageObj configRESTPageObj) {
        DebugLog.method(7, configRESTPageObj);

        // navigationView must be non-null, as populateActionBarWithItems checks before calling; a
        // direct caller must ensure the same.
        ConfigRESTChild[] childArr = configRESTPageObj.navigationView.childrenArr;

        // Without configured children, a shareable or fast-fill nav button becomes the single child
        if (childArr == null) {
            // Both branches build the same child from the nav button's base and the navigation
            // view's theme; shareable is checked first.
            if (PageUtilities.hasNavButtonShareable(configRESTPageObj)) {
                childArr = new ConfigRESTChild[1];
                childArr[0] = new ConfigRESTChild(configRESTPageObj.navigationView.navButton.base, configRESTPageObj.navigationView.theme, null);
            } else if (PageUtilities.hasNavButtonFastfillNetverify(configRESTPageObj)) {
                childArr = new ConfigRESTChild[1];
                childArr[0] = new ConfigRESTChild(configRESTPageObj.navigationView.navButton.base, configRESTPageObj.navigationView.theme, null);
            }
        }

        if (childArr != null && childArr.length > 0) {
            // The synthesised array is written back into the config, so later calls on the same
            // config treat it as configured children.
            configRESTPageObj.navigationView.childrenArr = childArr;
            PageNavigationViewBuilder navigationHanlder = new PageNavigationViewBuilder(mSmartActivity, configRESTPageObj);
            navigationHanlder.buildNavigationMenu();
        }
    }
}
