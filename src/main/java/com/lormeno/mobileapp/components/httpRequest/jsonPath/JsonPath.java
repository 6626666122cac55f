package com.lormeno.mobileapp.components.httpRequest.jsonPath;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a value of a JSON object by a dotted path, as the REST mappings of the page config give
 * them: "$.user.name", "items[2].id", "items[*].id" or "items.id" (the first element of an array
 * when no index is given). A leading "$" stands for the object itself.
 */
public class JsonPath
{
	private final JSONObject mRoot;

	public JsonPath(JSONObject root)
	{
		mRoot = root;
	}

	/** The value at the path as text (objects and arrays as JSON), or null when there is none. */
	public String readStringValue(String path)
	{
		Object value = read(path);
		return (value == null || value == JSONObject.NULL) ? null : value.toString();
	}

	/** The value at the path, or null. */
	public Object read(String path)
	{
		if (mRoot == null || path == null)
			return null;
		Object cur = mRoot;
		for (String seg : path.split("\\.")) {
			if (seg.length() == 0 || seg.equals("$"))
				continue;
			String name = seg;
			String index = null;
			int b = seg.indexOf('[');
			if (b >= 0 && seg.endsWith("]")) {
				name = seg.substring(0, b);
				index = seg.substring(b + 1, seg.length() - 1);
			}
			if (name.length() > 0 && !name.equals("$")) {
				cur = firstIfArray(cur);
				if (!(cur instanceof JSONObject))
					return null;
				cur = ((JSONObject) cur).opt(name);
			}
			if (index != null) {
				if (!(cur instanceof JSONArray))
					return null;
				cur = index.equals("*") || index.length() == 0 ? ((JSONArray) cur).opt(0) : ((JSONArray) cur).opt(Integer.parseInt(index.trim()));
			}
			if (cur == null)
				return null;
		}
		return cur;
	}

	private static Object firstIfArray(Object value)
	{
		return value instanceof JSONArray ? ((JSONArray) value).opt(0) : value;
	}
}
