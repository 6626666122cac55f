package com.lormeno.mobileapp.components.httpRequest.restHttp;

import android.text.TextUtils;

import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.components.httpRequest.jsonPath.JsonPath;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonArray;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequest;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The JSON body of a REST response, read into the fields of a component's views. Each view child
 * names its field (col_name, else its rest mapping) and where the value is (rest mapping, e.g.
 * "$.items[*].name"); for an item of a list the mapping is read from the item, its leading part
 * dropped until a value is found. The item's whole JSON is kept under ENTIRE_RESPONSE_JSON.
 * A list is a JSON array body, or, for a paged list, the first array of an object body, whose
 * "next" member is the URL of the next page.
 */
public class RESTResponseJson extends MSHttpResponse
{
	public static final String ENTIRE_RESPONSE_JSON = "com.mobilesmith.entire_response_json";
	public static final String KEY_NEXT_PAGE = "next";

	public RESTResponseJson(MSHttpResponse response)
	{
		super(response);
	}

	private Object parseBody()
	{
		if (TextUtils.isEmpty(bodyText))
			return null;
		try {
			return new JSONTokener(bodyText).nextValue();
		} catch (JSONException e) {
			DebugLog.ex(e);
			return null;
		}
	}

	/** The list of the body, or null when the body holds none. */
	public RESTHttpResponseFromJsonArray parseJsonArrayResponse(ConfigJsonGeneralViewData views, ConfigRESTHttpRequest.Pagination pagination)
	{
		Object body = parseBody();
		JSONArray items = null;
		String next = null;
		if (body instanceof JSONArray) {
			items = (JSONArray) body;
		} else if (body instanceof JSONObject && pagination != null) {
			JSONObject jo = (JSONObject) body;
			for (Iterator<String> keys = jo.keys(); keys.hasNext() && items == null;)
				items = jo.optJSONArray(keys.next());
			next = jo.isNull(KEY_NEXT_PAGE) ? null : jo.optString(KEY_NEXT_PAGE, null);
		}
		if (items == null)
			return null;
		ArrayList<RESTHttpResponseFromJsonObject> list = new ArrayList<RESTHttpResponseFromJsonObject>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			if (item != null)
				list.add(map(item, views));
		}
		return new RESTHttpResponseFromJsonArray(list, next);
	}

	/** The object of the body read into fields, or null when the body is not an object. */
	public Object parseJsonObjectResponse(ConfigJsonGeneralViewData views)
	{
		Object body = parseBody();
		return body instanceof JSONObject ? map((JSONObject) body, views) : null;
	}

	private static RESTHttpResponseFromJsonObject map(JSONObject jo, ConfigJsonGeneralViewData views)
	{
		RESTHttpResponseFromJsonObject mapped = new RESTHttpResponseFromJsonObject(jo);
		mapped.mReadContentValues.put(ENTIRE_RESPONSE_JSON, jo.toString());
		if (views == null || views.mChildDataArr == null)
			return mapped;
		JsonPath path = new JsonPath(jo);
		for (ConfigJsonChildData child : views.mChildDataArr) {
			if (child == null || child.base == null || TextUtils.isEmpty(child.base.mRestMapping))
				continue;
			String mapping = child.base.mRestMapping;
			String field = TextUtils.isEmpty(child.base.mColName) ? mapping : child.base.mColName;
			String value = path.readStringValue(mapping);
			for (int dot = mapping.indexOf('.'); value == null && dot >= 0; dot = mapping.indexOf('.', dot + 1))
				value = path.readStringValue(mapping.substring(dot + 1));
			if (value != null)
				mapped.mReadContentValues.put(field, value);
		}
		return mapped;
	}
}
