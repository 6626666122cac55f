package com.lormeno.mobileapp.config_data;

import android.content.ContentValues;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The "classifications" element of a module's content XML. Each child element is one
 * classification; its attributes and the text of its own child elements become the values of one
 * row, keyed by attribute or element name.
 */
public class ClassificationsConfigData
{
	public ArrayList<ContentValues> mClassificationsAL;

	/**
	 * @param parser positioned on the start tag of the element; left on its end tag
	 */
	public ClassificationsConfigData(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		mClassificationsAL = parseRows(parser);
	}

	/**
	 * Reads the element the parser is on, one row per child element, and stops on its end tag.
	 */
	static ArrayList<ContentValues> parseRows(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
		int depth = parser.getDepth();
		ContentValues row = null;
		String field = null;
		int event = parser.next();
		while (!(event == XmlPullParser.END_TAG && parser.getDepth() == depth) && event != XmlPullParser.END_DOCUMENT)
		{
			if (event == XmlPullParser.START_TAG)
			{
				if (parser.getDepth() == depth + 1)
				{
					row = new ContentValues();
					for (int i = 0; i < parser.getAttributeCount(); i++)
					{
						row.put(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					rows.add(row);
				}
				else if (parser.getDepth() == depth + 2)
				{
					field = parser.getName();
				}
			}
			else if (event == XmlPullParser.TEXT && row != null && field != null)
			{
				row.put(field, parser.getText().trim());
			}
			else if (event == XmlPullParser.END_TAG)
			{
				field = null;
			}
			event = parser.next();
		}
		return rows;
	}
}
