package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lormeno.mobileapp.components.framework.BaseListAdapter;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;

import java.util.List;

/** A list that asks its listener for the next page when the user scrolls to its end. */
public class PaginationListView extends ListView implements AbsListView.OnScrollListener
{
	public interface PaginationListener
	{
		void onLoadMoreItems();
	}

	private PaginationListener mListener;
	private boolean mHasMoreItems;
	private boolean mLoading;
	private List<RESTHttpResponseFromJsonObject> mLastItems;

	public PaginationListView(Context context)
	{
		super(context);
		setOnScrollListener(this);
	}

	public PaginationListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setPaginationListener(PaginationListener listener)
	{
		mListener = listener;
	}

	public void setHasMoreItems(boolean hasMoreItems)
	{
		mHasMoreItems = hasMoreItems;
	}

	/**
	 * A page arrived (or failed): its items are appended to the list's adapter (a page handed in
	 * again, as after a failed load, is not added twice); loading stops; more pages are asked for
	 * only while hasMore.
	 */
	public void onFinishLoading(boolean hasMoreItems, List<RESTHttpResponseFromJsonObject> items)
	{
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		if (items != null && items != mLastItems && adapter instanceof BaseListAdapter)
			((BaseListAdapter) adapter).addItems(items);
		mLastItems = items;
		mHasMoreItems = hasMoreItems;
		mLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (mListener != null && mHasMoreItems && !mLoading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			mListener.onLoadMoreItems();
		}
	}
}
