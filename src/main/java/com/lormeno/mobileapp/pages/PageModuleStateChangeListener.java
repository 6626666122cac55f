/*
 * Receives module-loader callbacks for a page and, when loading completes inside a
 * SmartModuleActivity, launches the loaded fragment there. Before launching, a Page fragment gets
 * the stored content values and request URL arguments added to its argument bundle. The two
 * setters must therefore run before onModuleLoaderComplete for their values to reach the fragment.
 * The start, config-ready and content-table-ready callbacks only log. A loader error shows the
 * module loader error string on the held activity.
 */
package com.lormeno.mobileapp.pages;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.ActivityBase;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class PageModuleStateChangeListener implements OnModuleLoaderStateChange {

    Activity mActivity;
    ContentValues mPageContentValues;
    ConfigRESTRequestUrlArgs mConfigRESTRequestUrlArgs;

    public PageModuleStateChangeListener(Activity activity) {
        mActivity = activity;
    }

    public void setContentValues(ContentValues pageContentValues) {
        DebugLog.method(7, pageContentValues);
        mPageContentValues = pageContentValues;
    }

    /**
     * A null argument keeps any args set earlier, whereas setContentValues overwrites the stored
     * values even with null.
     */
    public void setRequestUrlArgs(ConfigRESTRequestUrlArgs pageRequestUrlArgs) {
        DebugLog.method(7, pageRequestUrlArgs);
        if (pageRequestUrlArgs != null)
            mConfigRESTRequestUrlArgs = pageRequestUrlArgs;
    }

    @Override
    public void onModuleLoaderStart() {
        DebugLog.method(7);
    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
        DebugLog.method(7);
    }

    @Override
    public void onModuleContentTableReady() {
        DebugLog.method(7);
    }

    @Override
    public void onModuleLoaderComplete(Fragment moduleContainer) {
        DebugLog.method(7);
        // With any other activity type, nothing is launched and the completed container is
        // dropped.
        if (mActivity instanceof SmartModuleActivity) {

            // Only Page fragments receive the extra arguments; other containers are launched with
            // their arguments as the loader left them.
            if (moduleContainer instanceof Page) {
                // Existing arguments are reused so keys already set on the fragment survive; the
                // puts below add or replace only content_values and url_args.
                Bundle bundle = moduleContainer.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                }

                if (mPageContentValues != null)
                    bundle.putParcelable("content_values", mPageContentValues);

                if (mConfigRESTRequestUrlArgs != null)
                    bundle.putParcelable("url_args", mConfigRESTRequestUrlArgs);

                DebugLog.d(bundle);
                moduleContainer.setArguments(bundle);
            }

            ActivityBase.setLogAnalyticsEvent(true);
            ((SmartModuleActivity) mActivity).launchModuleContainer(moduleContainer, true);
        }
    }

    @Override
    public void onModuleLoaderError(String errorMsg) {
        DebugLog.method(7);
        AppUtility.showError(mActivity, R.string.module_loader_error);
    }

}
