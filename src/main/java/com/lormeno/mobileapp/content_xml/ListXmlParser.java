package com.lormeno.mobileapp.content_xml;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lormeno.mobileapp.config_data.ParseConfigDataUtils;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonFieldData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Reads the items of a module's content XML into rows. The item elements are named by an XPath of
 * element names: "/content/items/item" from the root, "//item" or "item" anywhere. An item's
 * attributes and the text of its child elements are its values, keyed by name (a repeated child
 * gives a comma-separated list). When the module config has fields, only the field columns and
 * guid, keyword, classification and virtualItemId are kept.
 */
public class ListXmlParser
{
	public static final String COL_KEYWORD = "keyword";
	private static final String[] ITEM_COLUMNS = { "guid", COL_KEYWORD, "classification", "virtualItemId" };

	private final ConfigJsonDCMData mConfig;
	private Set<String> mColumns;

	public ListXmlParser(ConfigJsonDCMData config)
	{
		mConfig = config;
		if (config != null && config.fields != null && config.fields.mFieldDataArr.length > 0) {
			mColumns = new HashSet<String>();
			for (String c : ITEM_COLUMNS)
				mColumns.add(c.toLowerCase(Locale.US));
			for (ConfigJsonFieldData f : config.fields.mFieldDataArr)
				if (f.mColName != null)
					mColumns.add(f.mColName.toLowerCase(Locale.US));
		}
	}

	/** The item XPath of the module config, or null. */
	public String getContentItemXPath()
	{
		return (mConfig != null && mConfig.contentItemMeta != null) ? mConfig.contentItemMeta.mContentItemXPath : null;
	}

	/**
	 * The items of the stored XML (keywordsOnly: only their keyword values); null when nothing is
	 * stored or the XML is not well formed.
	 */
	public ArrayList<ContentValues> parseXmlContentData(CacheXmlFile file, boolean keywordsOnly, String itemXPath)
	{
		InputStream in = file == null ? null : file.openInputStream();
		if (in == null)
			return null;
		String[] path = TextUtils.isEmpty(itemXPath) ? new String[] { "item" } : itemXPath.split("/");
		boolean fromRoot = !TextUtils.isEmpty(itemXPath) && itemXPath.startsWith("/") && !itemXPath.startsWith("//");
		ArrayList<String> names = new ArrayList<String>();
		for (String p : path)
			if (p.length() > 0)
				names.add(p);
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		try {
			XmlPullParser parser = ParseConfigDataUtils.getXmlPullParser(in);
			if (parser == null)
				return null;
			ArrayList<String> stack = new ArrayList<String>();
			ContentValues row = null;
			int itemDepth = -1;
			String field = null;
			StringBuilder text = new StringBuilder();
			for (int ev = parser.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = parser.next()) {
				if (ev == XmlPullParser.START_TAG) {
					stack.add(parser.getName());
					if (row == null && matches(stack, names, fromRoot)) {
						row = new ContentValues();
						itemDepth = stack.size();
						if (!keywordsOnly)
							for (int i = 0; i < parser.getAttributeCount(); i++)
								put(row, parser.getAttributeName(i), parser.getAttributeValue(i));
					} else if (row != null && stack.size() == itemDepth + 1) {
						field = parser.getName();
						text.setLength(0);
					}
				} else if (ev == XmlPullParser.TEXT && field != null) {
					text.append(parser.getText());
				} else if (ev == XmlPullParser.END_TAG) {
					if (row != null && stack.size() == itemDepth + 1 && field != null) {
						if (!keywordsOnly || COL_KEYWORD.equals(field))
							put(row, field, text.toString().trim());
						field = null;
					} else if (row != null && stack.size() == itemDepth) {
						rows.add(row);
						row = null;
					}
					stack.remove(stack.size() - 1);
				}
			}
			// a document cut off inside its elements is not well formed
			if (!stack.isEmpty())
				return null;
		} catch (XmlPullParserException e) {
			DebugLog.ex(e);
			return null;
		} catch (IOException e) {
			DebugLog.ex(e);
			return null;
		} finally {
			CacheXmlFile.close(in);
		}
		return rows;
	}

	private void put(ContentValues row, String name, String value)
	{
		if (mColumns != null && !mColumns.contains(name.toLowerCase(Locale.US)))
			return;
		String old = row.getAsString(name);
		row.put(name, old == null ? value : old + "," + value);
	}

	private static boolean matches(ArrayList<String> stack, ArrayList<String> names, boolean fromRoot)
	{
		if (fromRoot ? stack.size() != names.size() : stack.size() < names.size())
			return false;
		int off = stack.size() - names.size();
		for (int i = 0; i < names.size(); i++)
			if (!names.get(i).equals(stack.get(off + i)))
				return false;
		return true;
	}
}
