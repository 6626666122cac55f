package com.lormeno.mobileapp.components.httpRequest;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Sends one row of a module to the server (POST, PUT or DELETE) as multipart form values; the
 * values of the image columns are sent as the image files they name, the row's guid with them.
 * No cache headers are used.
 */
public class UploadContentRequest extends MSHttpRequestBase
{
	private final String mGuid;
	private final ArrayList<String> mImageCols;

	public UploadContentRequest(Context context, String method, String url, String guid, ArrayList<String> imageCols)
	{
		super(context, method, url);
		mGuid = guid;
		mImageCols = imageCols;
	}

	@Override
	protected void onResponseSuccess()
	{
	}

	@Override
	protected String onResponseNotModified()
	{
		return null;
	}

	/** The server's response; respCode -1 when no connection could be made. */
	public MSHttpResponse makeRequest(ContentValues values)
	{
		try {
			return sendHttpRequest(values, mRequestHeaders, true, mGuid, mImageCols, false, null, false, null, null);
		} catch (IOException e) {
			DebugLog.ex(e);
			MSHttpResponse resp = new MSHttpResponse();
			resp.respMsg = e.getMessage();
			return resp;
		}
	}
}
