package com.lormeno.mobileapp.components;

import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The navigation drawer. Its entries come from the flyout module's config (saved by the splash
 * screen): an "items" array of objects with "id" (the module to load) and "displayText". Without a
 * flyout config the app's modules are listed by display name.
 */
public class SmartFlyoutMenu
{
	public interface OnFlyoutMenuListener
	{
		void onFlyoutMenuItemClick(String moduleId);

		void onFlyoutOpen();

		void onFlyoutClose();
	}

	public static final String KEY_ITEMS = "items";
	public static final String KEY_ID = "id";
	public static final String KEY_DISPLAY_TEXT = "displayText";

	private final DrawerLayout mDrawerLayout;
	private final ActionBarDrawerToggle mDrawerToggle;
	private final ListView mDrawerList;
	private final ArrayList<String> mModuleIds = new ArrayList<String>();
	private final OnFlyoutMenuListener mListener;
	private boolean mActive = true;

	public SmartFlyoutMenu(SmartModuleActivity activity, DrawerLayout drawerLayout, int drawerIconRes, OnFlyoutMenuListener listener)
	{
		mDrawerLayout = drawerLayout;
		mListener = listener;
		ArrayList<String> titles = new ArrayList<String>();
		loadItems(activity, titles);

		mDrawerList = new ListView(activity);
		mDrawerList.setBackgroundColor(0xFFFFFFFF);
		mDrawerList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_activated_1, titles));
		mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDrawerList.setItemChecked(position, true);
				closeDrawer();
				mListener.onFlyoutMenuItemClick(mModuleIds.get(position));
			}
		});
		DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
				(int) (activity.getResources().getDisplayMetrics().widthPixels * 0.75), DrawerLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.START;
		mDrawerLayout.addView(mDrawerList, lp);

		mDrawerToggle = new ActionBarDrawerToggle(activity, mDrawerLayout, drawerIconRes, R.string.drawer_open, R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				mListener.onFlyoutOpen();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				mListener.onFlyoutClose();
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
	}

	private void loadItems(SmartModuleActivity activity, ArrayList<String> titles)
	{
		AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(activity);
		JSONObject flyout = prefs.getFlyoutMenuConfigJO();
		JSONArray items = flyout == null ? null : flyout.optJSONArray(KEY_ITEMS);
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.optJSONObject(i);
				if (item != null && item.optString(KEY_ID).length() > 0) {
					mModuleIds.add(item.optString(KEY_ID));
					titles.add(item.optString(KEY_DISPLAY_TEXT));
				}
			}
			return;
		}
		AndroidAppConfigJsonData config = prefs.getAppConfigDataFromPrefs();
		if (config != null && config.modulesConfigData != null) {
			for (ConfigJsonModuleData m : config.modulesConfigData) {
				mModuleIds.add(m.id);
				titles.add(m.displayName);
			}
		}
	}

	public void syncState()
	{
		mDrawerToggle.syncState();
	}

	public void openDrawer()
	{
		if (mActive)
			mDrawerLayout.openDrawer(mDrawerList);
	}

	public void closeDrawer()
	{
		mDrawerLayout.closeDrawer(mDrawerList);
	}

	public boolean isDrawerOpen()
	{
		return mDrawerLayout.isDrawerOpen(mDrawerList);
	}

	public boolean isDrawerActive()
	{
		return mActive;
	}

	public void enableDrawer()
	{
		mActive = true;
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		mDrawerToggle.setDrawerIndicatorEnabled(true);
	}

	public void disableDrawer()
	{
		mActive = false;
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		mDrawerToggle.setDrawerIndicatorEnabled(false);
	}

	/** Marks the entry of this module as the selected one. */
	public void setSelectedFlyoutModuleId(String moduleId)
	{
		int pos = mModuleIds.indexOf(moduleId);
		if (pos >= 0)
			mDrawerList.setItemChecked(pos, true);
	}
}
