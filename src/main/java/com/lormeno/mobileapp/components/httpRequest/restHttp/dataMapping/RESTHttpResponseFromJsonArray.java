package com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a REST list response, each read into field values, and the URL of the list's next
 * page ("" when there is none).
 */
public class RESTHttpResponseFromJsonArray
{
	private final List<RESTHttpResponseFromJsonObject> mItems;
	private final String mNextPaginationUrl;

	public RESTHttpResponseFromJsonArray(List<RESTHttpResponseFromJsonObject> items, String nextPaginationUrl)
	{
		mItems = items == null ? new ArrayList<RESTHttpResponseFromJsonObject>() : items;
		mNextPaginationUrl = nextPaginationUrl == null ? "" : nextPaginationUrl;
	}

	/** The item at the position, or null. */
	public Object getResponseJsonObject(int position)
	{
		return position >= 0 && position < mItems.size() ? mItems.get(position) : null;
	}

	public List<RESTHttpResponseFromJsonObject> getResponseFromJsonArray()
	{
		return mItems;
	}

	public String getNextPaginationUrl()
	{
		return mNextPaginationUrl;
	}
}
