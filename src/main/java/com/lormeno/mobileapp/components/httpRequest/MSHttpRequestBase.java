package com.lormeno.mobileapp.components.httpRequest;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.utilities.FileIOUtils;
import com.lormeno.mobileapp.utilities.HttpUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * One HTTP request of the app. sendHttpRequest makes it through HttpUtils and keeps the response in
 * mResponse: on 200 onResponseSuccess runs; on 304 (not modified) the body is what
 * onResponseNotModified gives (the stored copy).
 */
public abstract class MSHttpRequestBase
{
	protected Context mContext;
	protected String mMethod;
	protected String mRequestUrl;
	protected ContentValues mRequestHeaders;
	protected MSHttpResponse mResponse;

	public MSHttpRequestBase(Context context, String method, String url)
	{
		mContext = context;
		mMethod = method;
		mRequestUrl = url;
	}

	protected abstract void onResponseSuccess();

	protected abstract String onResponseNotModified();

	/**
	 * Sends the request. date and etag, when given, make it conditional (If-Modified-Since,
	 * If-None-Match). Without a network the response has respCode -1.
	 */
	public MSHttpResponse sendHttpRequest(ContentValues params, ContentValues headers, boolean addStandardHeaders, String guid,
			ArrayList<String> imageIds, boolean valueAsImageUrl, JSONObject jsonBody, boolean cacheResponse, String date,
			String etag) throws IOException
	{
		ContentValues allHeaders = new ContentValues();
		if (headers != null)
			allHeaders.putAll(headers);
		if (date != null)
			allHeaders.put("If-Modified-Since", date);
		if (etag != null)
			allHeaders.put("If-None-Match", etag);
		mResponse = new MSHttpResponse();
		HttpURLConnection conn = HttpUtils.getUrlConnection(mContext, mMethod, mRequestUrl, params, allHeaders,
				addStandardHeaders, guid, imageIds, valueAsImageUrl, jsonBody, cacheResponse);
		if (conn == null)
			return mResponse;
		mResponse.respCode = conn.getResponseCode();
		mResponse.respMsg = conn.getResponseMessage();
		mResponse.etag = conn.getHeaderField("ETag");
		mResponse.date = conn.getHeaderField("Date");
		mResponse.cacheControl = conn.getHeaderField("Cache-Control");
		if (mResponse.respCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
			conn.disconnect();
			mResponse.bodyText = onResponseNotModified();
		} else if (mResponse.respCode >= 200 && mResponse.respCode < 300) {
			mResponse.bodyText = HttpUtils.getResponseBody(conn);
			if (mResponse.respCode == HttpURLConnection.HTTP_OK)
				onResponseSuccess();
		} else {
			// an error's body too: a REST load hands its code and body on (DataLoader refreshes the
			// OAuth token on 401)
			InputStream error = conn.getErrorStream();
			mResponse.bodyText = error == null ? null : FileIOUtils.readStream(error);
			conn.disconnect();
		}
		return mResponse;
	}

	/**
	 * This request's response from the HTTP response cache only (no network): respCode 200 with
	 * the cached body, 504 when nothing is cached, -1 when no connection could be made.
	 */
	public MSHttpResponse forceCacheResponse()
	{
		MSHttpResponse resp = new MSHttpResponse();
		ContentValues headers = new ContentValues();
		if (mRequestHeaders != null)
			headers.putAll(mRequestHeaders);
		headers.put("Cache-Control", "only-if-cached, max-stale=" + Integer.MAX_VALUE);
		try {
			HttpURLConnection conn = HttpUtils.getUrlConnection(mContext, "GET", mRequestUrl, null, headers, false, null,
					null, false, null, true);
			if (conn != null) {
				resp.respCode = conn.getResponseCode();
				resp.respMsg = conn.getResponseMessage();
				if (resp.respCode == HttpURLConnection.HTTP_OK)
					resp.bodyText = HttpUtils.getResponseBody(conn);
				else
					conn.disconnect();
			}
		} catch (IOException e) {
			resp.respCode = -1;
		}
		return resp;
	}
}
