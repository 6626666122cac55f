package com.lormeno.mobileapp.components;

import android.view.Menu;
import android.view.MenuItem;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;

import java.util.ArrayList;

/**
 * The items a module or page puts in the action bar. Items are collected with
 * appendItemToOptionsMenu and put into the Menu by addItemsToMenu.
 */
public class SmartOptionsMenu
{
	public static final SmartOptionsMenuItem BackMenuItem =
			new SmartOptionsMenuItem(R.id.options_menu_item_ct_back, R.string.menu_back, android.R.drawable.ic_media_previous);
	public static final SmartOptionsMenuItem ForwardMenuItem =
			new SmartOptionsMenuItem(R.id.options_menu_item_ct_forward, R.string.menu_forward, android.R.drawable.ic_media_next);
	public static final SmartOptionsMenuItem RefreshMenuItem =
			new SmartOptionsMenuItem(R.id.options_menu_item_ct_refresh, R.string.menu_refresh, android.R.drawable.ic_popup_sync);
	public static final SmartOptionsMenuItem EditItem =
			new SmartOptionsMenuItem(R.id.options_menu_item_reg_edit, R.string.menu_edit, R.drawable.ic_edit);
	public static final SmartOptionsMenuItem Checkmark =
			new SmartOptionsMenuItem(R.id.options_menu_item_reg_submit, R.string.menu_done, android.R.drawable.ic_menu_save);
	public static final SmartOptionsMenuItem Remove =
			new SmartOptionsMenuItem(R.id.options_menu_item_reg_cancel, R.string.menu_remove, android.R.drawable.ic_menu_delete);
	public static final SmartOptionsMenuItem Share =
			new SmartOptionsMenuItem(R.id.options_menu_item_share, R.string.menu_share, android.R.drawable.ic_menu_share);
	/** The app's settings, which every module's and page's menu offers last, in the overflow */
	public static final SmartOptionsMenuItem SettingsMenuItem =
			new SmartOptionsMenuItem(R.id.options_menu_item_global_settings, R.string.menu_settings, android.R.drawable.ic_menu_preferences);
	static {
		SettingsMenuItem.setShowAsAction(false);
	}

	/** The showAsAction values addItemsToMenu takes: never, if room, always. */
	public static final int SHOW_NEVER = 0;
	public static final int SHOW_IF_ROOM = 1;
	public static final int SHOW_ALWAYS = 2;

	private final SmartModuleActivity mSmartActivity;
	private final ArrayList<SmartOptionsMenuItem> mItems = new ArrayList<SmartOptionsMenuItem>();
	private boolean mAllowBookmarkItem;

	public SmartOptionsMenu(SmartModuleActivity smartActivity)
	{
		mSmartActivity = smartActivity;
	}

	public void clearMenu()
	{
		mItems.clear();
		mAllowBookmarkItem = false;
	}

	public void appendItemToOptionsMenu(SmartOptionsMenuItem item)
	{
		if (item != null && !mItems.contains(item)) {
			mItems.add(item);
			if (item.getItemId() == R.id.options_menu_item_bookmark)
				mAllowBookmarkItem = true;
		}
	}

	public boolean isAllowBookmarkItem()
	{
		return mAllowBookmarkItem;
	}

	/**
	 * Adds the collected items, and the settings item after them, to the menu. showAsAction is
	 * SHOW_NEVER, SHOW_IF_ROOM or SHOW_ALWAYS (ifRoom and always apply only to items that show as
	 * actions).
	 */
	public void addItemsToMenu(Menu menu, int showAsAction)
	{
		mItems.remove(SettingsMenuItem);
		mItems.add(SettingsMenuItem);
		int order = 0;
		for (SmartOptionsMenuItem item : mItems) {
			if (menu.findItem(item.getItemId()) != null)
				continue;
			MenuItem mi = menu.add(Menu.NONE, item.getItemId(), order++, item.getTitleRes());
			if (item.getIconRes() != 0)
				mi.setIcon(item.getIconRes());
			int action = MenuItem.SHOW_AS_ACTION_NEVER;
			if (item.getShowAsAction() && showAsAction == SHOW_IF_ROOM)
				action = MenuItem.SHOW_AS_ACTION_IF_ROOM;
			else if (item.getShowAsAction() && showAsAction == SHOW_ALWAYS)
				action = MenuItem.SHOW_AS_ACTION_ALWAYS;
			mi.setShowAsAction(action);
		}
	}

	public void showSharableMenuItem(Menu menu, boolean show)
	{
		showItem(menu, Share, show);
	}

	public void showBookmarkMenuItem(Menu menu, boolean show)
	{
		showItem(menu, new SmartOptionsMenuItem(R.id.options_menu_item_bookmark, R.string.menu_bookmark, R.drawable.ic_bookmark_add), show);
	}

	public void showAlertsMenuItem(Menu menu, boolean show)
	{
		showItem(menu, new SmartOptionsMenuItem(R.id.options_menu_item_alert_prefs, R.string.menu_alert, R.drawable.ic_alert_off), show);
	}

	/** Shows the item (adding it when the menu lacks it) or hides it. */
	private void showItem(Menu menu, SmartOptionsMenuItem item, boolean show)
	{
		MenuItem mi = menu.findItem(item.getItemId());
		if (mi == null && show) {
			mi = menu.add(Menu.NONE, item.getItemId(), Menu.NONE, item.getTitleRes());
			mi.setIcon(item.getIconRes());
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		}
		if (mi != null)
			mi.setVisible(show);
	}
}
