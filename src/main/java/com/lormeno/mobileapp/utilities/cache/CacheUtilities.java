package com.lormeno.mobileapp.utilities.cache;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.config_data.CTIsConfigData;
import com.lormeno.mobileapp.config_data.ClassificationsConfigData;
import com.lormeno.mobileapp.config_data.ParseConfigDataUtils;
import com.lormeno.mobileapp.content_xml.CacheXmlFile;
import com.lormeno.mobileapp.content_xml.ListXmlParser;
import com.lormeno.mobileapp.database.tables.ClassificationToItemsTable;
import com.lormeno.mobileapp.database.tables.ClassificationsTable;
import com.lormeno.mobileapp.database.tables.KeywordsTable;
import com.lormeno.mobileapp.utilities.AppUtility;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stores the parts of a module's content XML besides its items: the keywords of the items
 * (KeywordsTable), the classifications (ClassificationsTable) and which item is in which
 * classification (ClassificationToItemsTable). Each replaces what the module had.
 */
public final class CacheUtilities
{
	private CacheUtilities() {}

	/** The items' keyword values (comma-separated lists), each keyword once. */
	public static void parseXmlKeywords(Context context, ListXmlParser parser, CacheXmlFile file, String mboId)
	{
		ArrayList<ContentValues> rows = parser.parseXmlContentData(file, true, parser.getContentItemXPath());
		if (rows == null)
			return;
		ArrayList<String> keywords = new ArrayList<String>();
		for (ContentValues row : rows) {
			String value = row.getAsString(ListXmlParser.COL_KEYWORD);
			if (value != null)
				for (String k : value.split(","))
					if (AppUtility.isValidString(k) && !keywords.contains(k.trim()))
						keywords.add(k.trim());
		}
		KeywordsTable table = new KeywordsTable(context, mboId);
		table.createTableIfNotExists();
		table.emptyTable();
		table.storeKeywords(keywords);
	}

	public static void parseXmlCTI(Context context, CacheXmlFile file, String mboId)
	{
		InputStream in = file.openInputStream();
		if (in == null)
			return;
		try {
			XmlPullParser parser = ParseConfigDataUtils.getXmlPullParser(in);
			CTIsConfigData cti = parser == null ? null : ParseConfigDataUtils.parseClassificationToItems(parser);
			if (cti != null)
				replaceRows(new ClassificationToItemsTable(context, mboId), cti.mCTIsAL);
		} finally {
			close(in);
		}
	}

	public static void parseXmlClassifications(Context context, CacheXmlFile file, String mboId)
	{
		InputStream in = file.openInputStream();
		if (in == null)
			return;
		try {
			XmlPullParser parser = ParseConfigDataUtils.getXmlPullParser(in);
			ClassificationsConfigData classes = parser == null ? null : ParseConfigDataUtils.parseClassifications(parser);
			if (classes != null)
				replaceRows(new ClassificationsTable(context, mboId), classes.mClassificationsAL);
		} finally {
			close(in);
		}
	}

	private static void close(InputStream in)
	{
		try {
			in.close();
		} catch (java.io.IOException e) {
			// nothing left to read
		}
	}

	private static void replaceRows(com.lormeno.mobileapp.database.tables.SmartDbTableBase table, ArrayList<ContentValues> rows)
	{
		table.emptyTable();
		if (AppUtility.isValidArrayList(rows))
			table.insertRows(rows);
	}
}
