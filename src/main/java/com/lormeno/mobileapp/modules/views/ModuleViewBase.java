package com.lormeno.mobileapp.modules.views;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.activities.SmartModuleActivity;

/**
 * Base of the views a module shows in the content layout (web pages and the like). The activity
 * pops these itself on back, so it tells them apart from module containers by this type.
 */
public class ModuleViewBase extends Fragment {

    protected SmartModuleActivity mSmartActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SmartModuleActivity) {
            mSmartActivity = (SmartModuleActivity) activity;
        }
    }
}
