package com.lormeno.mobileapp.components.framework;

import android.widget.BaseAdapter;

import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;

import java.util.ArrayList;
import java.util.List;

/** Adapter over the items a list component loaded, page after page. */
public abstract class BaseListAdapter extends BaseAdapter
{
	protected final List<RESTHttpResponseFromJsonObject> mItems = new ArrayList<RESTHttpResponseFromJsonObject>();

	/** Appends a loaded page of items. */
	public void addItems(List<RESTHttpResponseFromJsonObject> items)
	{
		if (items != null) {
			mItems.addAll(items);
			notifyDataSetChanged();
		}
	}

	public void removeAllItems()
	{
		mItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
}
