package com.lormeno.mobileapp.config_data;

import android.content.ContentValues;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The "classificationToItems" element of a module's content XML: which item is in which
 * classification. Each child element becomes one row, read as in ClassificationsConfigData.
 */
public class CTIsConfigData
{
	public ArrayList<ContentValues> mCTIsAL;

	/**
	 * @param parser positioned on the start tag of the element; left on its end tag
	 */
	public CTIsConfigData(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		mCTIsAL = ClassificationsConfigData.parseRows(parser);
	}
}
