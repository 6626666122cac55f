package com.lormeno.mobileapp.modules.instructions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.views.instructional.InstructionalView;

import org.json.JSONObject;

/**
 * The app's walkthrough: the pages of the instruction module config (views.appInstructions), one
 * {@link InstructionalView} per page in a pager whose next/prev/done buttons the pages handle.
 */
public class InstructionalModule extends Fragment {

    private static final String KEY_PAGE_COUNT = "key_page_count";

    /**
     * @return the walkthrough, or null when the app has no instruction config with pages
     */
    public static InstructionalModule newInstance(FragmentActivity activity) {
        JSONObject jo = AppConfigDataPrefs.getInstance(activity).getInstructionModuleConfigJO();
        if (jo == null) {
            return null;
        }
        ConfigJsonDCMData configData = new ConfigJsonDCMData(jo, false);
        if (configData.views == null || configData.views.appInstructionsViewData == null
                || configData.views.appInstructionsViewData.length == 0) {
            return null;
        }
        Bundle args = new Bundle();
        args.putInt(KEY_PAGE_COUNT, configData.views.appInstructionsViewData.length);
        InstructionalModule module = new InstructionalModule();
        module.setArguments(args);
        return module;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int pageCount = getArguments() != null ? getArguments().getInt(KEY_PAGE_COUNT) : 0;
        ViewPager pager = new ViewPager(getActivity());
        pager.setId(R.id.instructional_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return InstructionalView.newInstance(position);
            }

            @Override
            public int getCount() {
                return pageCount;
            }
        });
        return pager;
    }
}
