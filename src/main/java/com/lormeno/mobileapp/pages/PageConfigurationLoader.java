package com.lormeno.mobileapp.pages;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Loads a page's config: from its url when that is a web address, else from the asset file of that
 * name. Delivers the loaded PageConfiguration, or null when it could not be loaded.
 */
public class PageConfigurationLoader extends AsyncTaskLoader<Object>
{
	private final PageConfiguration mPageConfiguration;
	private Object mResult;

	public PageConfigurationLoader(Context context, PageConfiguration pageConfiguration)
	{
		super(context);
		mPageConfiguration = pageConfiguration;
	}

	/**
	 * A loaded config is not loaded again: the loader manager hands it to a page back from the back
	 * stack, so the page builds its components once.
	 */
	@Override
	protected void onForceLoad()
	{
		if (mResult == null)
			super.onForceLoad();
	}

	@Override
	public Object loadInBackground()
	{
		if (mPageConfiguration == null)
			return null;
		if (mPageConfiguration.isLoaded())
			return mPageConfiguration;
		String url = mPageConfiguration.configurationUrl;
		String json = null;
		try {
			if (HttpUtils.isValidUrl(url)) {
				HttpURLConnection conn = HttpUtils.getUrlConnection(getContext(), HttpUtils.HttpRequestMethod_GET, url, null, null,
						true, null, null, false, null, false);
				if (conn != null && conn.getResponseCode() == HttpURLConnection.HTTP_OK)
					json = HttpUtils.getResponseBody(conn);
			} else if (url != null && url.length() > 0) {
				json = FileIOUtils.readAssetTextFile(getContext(), url);
			}
			if (json == null)
				return null;
			mPageConfiguration.setConfigJson(json);
			mResult = mPageConfiguration;
			return mPageConfiguration;
		} catch (IOException | JSONException e) {
			DebugLog.ex(e, url);
			return null;
		}
	}
}
