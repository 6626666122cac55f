package com.lormeno.mobileapp.modules.hs;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;

import org.json.JSONObject;

/**
 * The home screen's buttons: a {@link HomeScreenCanvasView} built from the "detailView" of the
 * home screen module's config. Button clicks go to the module shown in the module layout.
 */
public class HomeScreenFragment extends Fragment {

    public static HomeScreenFragment newInstance() {
        return new HomeScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Fragment module = getActivity().getSupportFragmentManager().findFragmentById(R.id.module_layout);
        String mboId = module != null && module.getArguments() != null ? module.getArguments().getString("key_mboId") : null;
        if (!AppUtility.isValidString(mboId)) {
            ConfigJsonModuleData moduleData = AppConfigDataPrefs.getInstance(getActivity()).getModuleDataFromSharedPrefs();
            mboId = moduleData != null ? moduleData.mboId : null;
        }
        JSONObject configJO = AppUtility.isValidString(mboId)
                ? ModuleConfigJsonPrefs.getInstance(getActivity()).getModuleConfigJsonObject(mboId) : null;
        ConfigJsonGeneralViewData viewData = null;
        if (configJO != null) {
            ConfigJsonDCMData configData = new ConfigJsonDCMData(configJO, false);
            viewData = configData.views != null ? configData.views.mDetailViewConfigData : null;
        }
        if (viewData == null) {
            return null;
        }
        Drawable background = null;
        if (viewData.theme != null && AppUtility.isValidString(viewData.theme.colorBg)) {
            background = new ColorDrawable(ColorUtils.parseMCDColor(viewData.theme.colorBg));
        }
        HomeScreenCanvasView canvas = new HomeScreenCanvasView(getActivity(), null, viewData,
                AppConstants.USABLE_WIDTH, AppConstants.USABLE_HEIGHT, background);
        if (module instanceof View.OnClickListener) {
            canvas.setButtonListeners((View.OnClickListener) module);
        }
        return canvas;
    }
}
