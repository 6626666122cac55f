package com.lormeno.mobileapp.modules.dcm.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexButtonHandler;
import com.lormeno.mobileapp.ui.views.ViewInterface;

/**
 * Builds the navigation menu (the "more" panel) as a list in the activity's navigation layout,
 * hidden until the more button shows it. Subclasses give the items (getAdapter), the handler of a
 * tapped item and the panel's form (setupMenuType: slide-out or dropdown).
 */
public class NavigationViewBuilder implements AdapterView.OnItemClickListener {

    protected SmartModuleActivity mSmartActivity;
    protected RelativeLayout mNavigationView;
    protected FlexButtonHandler mButtonHandler;
    protected ListView mNavigationListView;
    protected String mGuid;
    protected String mMboId;

    /** Puts the panel in the navigation layout, hidden. */
    public void buildNavigationMenu() {
        if (mNavigationView == null) {
            return;
        }
        mNavigationView.removeAllViews();
        mNavigationListView = new ListView(mSmartActivity);
        mNavigationListView.setId(R.id.smartNavigationView);
        mNavigationListView.setAdapter(getAdapter());
        mNavigationListView.setOnItemClickListener(this);
        setupMenuType();
        mNavigationView.addView(mNavigationListView);
        mNavigationView.setVisibility(View.GONE);
    }

    protected void setupMenuType() {
        buildSlideOutMenu();
    }

    /** A panel along the right edge, half the screen wide. */
    protected void buildSlideOutMenu() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mSmartActivity.getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mNavigationListView.setLayoutParams(params);
    }

    /** A list along the bottom edge, centred. */
    protected void buildDropdownMenu() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mNavigationListView.setLayoutParams(params);
    }

    protected BaseAdapter getAdapter() {
        return new NavigationItemAdapter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof ViewInterface && mButtonHandler != null) {
            mButtonHandler.processMenuButtonClick((ViewInterface) view, mGuid);
        }
    }

    /** The panel's items; this one has none. */
    public class NavigationItemAdapter extends BaseAdapter {

        public NavigationItemAdapter() {
        }

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }
    }
}
