package com.lormeno.mobileapp.modules.lists.menulist;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuListFragmentTest {

    public static class Module extends Fragment implements MenuListFragment.OnMenuListClickListener {
        final List<String> taps = new ArrayList<String>();

        @Override
        public void onMenuListItemClick(int listId, ConfigJsonChildData itemData) {
            taps.add(listId + ":" + itemData.mAppBlockTarget.id);
        }
    }

    private static MenuListFragment show(FragmentActivity activity, Fragment module, String mboId) {
        FrameLayout root = new FrameLayout(activity);
        FrameLayout moduleLayout = new FrameLayout(activity);
        moduleLayout.setId(R.id.module_layout);
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.view_content);
        root.addView(moduleLayout);
        root.addView(content);
        activity.setContentView(root);
        MenuListFragment list = MenuListFragment.newInstance(mboId);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.module_layout, module).add(R.id.view_content, list).commitNow();
        return list;
    }

    @Test
    public void listsTheConfiguredEntriesAndHandsATapToTheModule() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ModuleConfigJsonPrefs.getInstance(activity).saveModuleConfigJsonString("mbo7", "{\"views\":{\"listView\":{\"children\":["
                + "{\"base\":{\"displayText\":\"News\"},\"appBlockTarget\":{\"id\":\"m2\"}},"
                + "{\"base\":{\"displayText\":\"Events\"},\"appBlockTarget\":{\"id\":\"m3\"}}]}}}");
        Module module = new Module();
        MenuListFragment list = show(activity, module, "mbo7");

        ListView listView = list.getListView();
        assertEquals(2, listView.getAdapter().getCount());
        assertEquals("Events", listView.getAdapter().getItem(1));
        list.onListItemClick(listView, null, 1, 1);
        assertEquals("[1:m3]", module.taps.toString());
    }

    @Test
    public void aModuleWithoutStoredConfigListsNothing() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        MenuListFragment list = show(activity, new Module(), "unknown");
        assertEquals(0, list.getListView().getAdapter().getCount());
    }
}
