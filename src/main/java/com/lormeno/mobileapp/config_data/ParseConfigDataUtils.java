package com.lormeno.mobileapp.config_data;

import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonClassesMenuData;
import com.lormeno.mobileapp.config_json.ConfigJsonCustomAlertData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralViewData;
import com.lormeno.mobileapp.config_json.ConfigJsonViewsData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonTabData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Methods for handling pre-config data parsing
 */

public final class ParseConfigDataUtils
{
  /**
   * Static helpers only; not meant to be instantiated.
   */
  private ParseConfigDataUtils ()
  {
    // no-op
  }


  // ============================================================
  // Main methods
  // ============================================================

  /**
   * Get an XmlPullParser instance for the provided input stream
   * @param xmlStream stream of content
   * @return XmlPullParser if successful, or null if not.
   */
  public static XmlPullParser getXmlPullParser (InputStream xmlStream)
  {
    XmlPullParser parser = null;
    XmlPullParserFactory pullParserFactory;
    try
    {
      // Null is returned only when the factory or the parser cannot be created; callers must check
      // before use.
      pullParserFactory = XmlPullParserFactory.newInstance();
      parser = pullParserFactory.newPullParser();
      // With namespace processing off, getName returns the tag as written, prefix included, so the
      // tag-name checks in this class compare raw tag text.
      parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
      // A null encoding lets the parser detect the encoding from the stream.
      parser.setInput(xmlStream, null);
    }
    catch (XmlPullParserException e)
    {
      DebugLog.e(e);
    }

    return parser;
  }

  /**
   * Parse views config
   * @param parentJO parent json object containing 'views' object
   * @return ConfigJsonViewsData constructed, or null if error/none found.
   */
  public static ConfigJsonViewsData parseViewsConfig (JSONObject parentJO)
  {
    ConfigJsonViewsData result = null;
    // This is the only method here that accepts a null parentJO; the others call methods on it
    // directly.
    if (parentJO != null && parentJO.has("views"))
    {
      try
      {
        JSONObject viewsJO = parentJO.getJSONObject("views");
        if (viewsJO == null)
        {
          DebugLog.d("JSON error: views");
        }
        else
        {
          result = new ConfigJsonViewsData(viewsJO, false);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      DebugLog.d("Not found: views");
    }

    return result;
  }

  /**
   * moduleJO must not be null. A missing "views" key, or one whose value is not an object, gives
   * null.
   */
  public static ConfigJsonGeneralViewData parseMcdViewConfigFromModuleJO (JSONObject moduleJO, String viewName)
  {
    JSONObject viewsJO = moduleJO.optJSONObject("views");
    if (viewsJO != null)
    {
      return parseMcdViewConfig(viewsJO, viewName);
    }

    return null;
  }

  /**
   * parentJO must not be null. Returns null when viewName is missing or its value is not an
   * object; the JSONException is logged, not thrown.
   */
  public static ConfigJsonGeneralViewData parseMcdViewConfig (JSONObject parentJO, String viewName)
  {
    ConfigJsonGeneralViewData result = null;
    if (!parentJO.has(viewName))
    {
      DebugLog.d("Not found: " + viewName);
    }
    else
    {
      try
      {
        JSONObject viewJO = parentJO.getJSONObject(viewName);
        if (viewJO == null)
        {
          DebugLog.d("JSON error:  " + viewName);
        }
        else
        {
          result = new ConfigJsonGeneralViewData(viewJO, true);
        }
      }
      catch (JSONException e)
      {
        DebugLog.ex(e);
      }
    }
    return result;
  }

  /**
   * Returns null for a missing key, a value that is not an array, or an array that yields no
   * objects. An empty array never becomes a zero-length result.
   */
  public static ConfigJsonGeneralViewData[] parseMcdViewArray (JSONObject parentJO, String viewName)
  {
    ConfigJsonGeneralViewData[] resultArr = null;
    if (parentJO.has(viewName))
    {
      try
      {
        JSONArray viewsJArr = parentJO.getJSONArray(viewName);
        if (viewsJArr != null)
        {
          JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(viewsJArr);
          if (joArr != null && joArr.length > 0)
          {
            resultArr = new ConfigJsonGeneralViewData[joArr.length];
            for (int i = 0; i < joArr.length; ++i)
            {
              resultArr[i] = new ConfigJsonGeneralViewData(joArr[i], false);
            }
          }
        }
      }
      catch (JSONException e)
      {
        DebugLog.e(e);
      }
    }
    else
    {
      DebugLog.d("children not found");
    }
    return resultArr;
  }

  /**
   * Does not apply to the config container - used in PV json
   * Get the list view children
   * @param parentJO json object containing 'list' object with "children" data
   * @return ConfigJsonChildData [] constructed, or null if error/none found.
   */
  public static ConfigJsonChildData [] parseListViewChildren (JSONObject parentJO)
  {
    // Same null rules as parseMcdViewArray, applied to the "children" key.
    ConfigJsonChildData[] resultArr = null;
    if (parentJO.has("children"))
    {
      try
      {
        JSONArray listChildrenJsonArr = parentJO.getJSONArray("children");
        if (listChildrenJsonArr != null)
        {
          JSONObject[] joArr = JSONUtility.optJOArrayFromJsonArray(listChildrenJsonArr);
          if (joArr != null && joArr.length > 0)
          {
            resultArr = new ConfigJsonChildData[joArr.length];
            for (int i = 0; i < joArr.length; ++i)
            {
              resultArr[i] = new ConfigJsonChildData(joArr[i],
                                                           false);
            }
          }
        }
        else
        {
          DebugLog.d("children array empty");
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else
    {
      DebugLog.d("children not found");
    }

    return resultArr;
  }


  /**
   * Does not apply to the config container - used in Module json
   * Get the modules array
   * @param parentJO json object containing "modules" data
   * @return ConfigJsonModuleData [] constructed, or null if error/none found.
   */
  public static ConfigJsonModuleData [] parseModuleArr (JSONObject parentJO)
  {
    // Every element must be an object. getJSONObject throws on the first one that isn't, and the
    // whole result becomes null rather than a partial array. A missing or empty "modules" array
    // also gives null, never a zero-length array.
    if (parentJO.has("modules"))
    {
      try
      {
        JSONArray jsonArray = parentJO.getJSONArray("modules");
        if (jsonArray != null)
        {
          int LEN = jsonArray.length();
          if (LEN > 0)
          {
            ConfigJsonModuleData [] datas = new ConfigJsonModuleData[LEN];
            for (int i = 0; i < LEN; ++i)
            {
              datas[i] = new ConfigJsonModuleData(jsonArray.getJSONObject(i), true);
            }

            return datas;
          }
        }
      }
      catch (JSONException e)
      {
        DebugLog.e(e);
      }
    }
    return null;
  }

  /**
   * Get the pages array
   * @param parentJO json object containing "pages" data
   * @return ConfigRESTAppPage[] constructed, or null if error/none found.
   */
  public static ConfigRESTAppPage [] parsePagesArr (JSONObject parentJO)
  {
    // Same rule as parseModuleArr: one non-object element in "pages" makes the whole result null.
    if (parentJO.has("pages"))
    {
      try
      {
        JSONArray jsonArray = parentJO.getJSONArray("pages");
        if (jsonArray != null)
        {
          int LEN = jsonArray.length();
          if (LEN > 0)
          {
            ConfigRESTAppPage [] pages = new ConfigRESTAppPage[LEN];
            for (int i = 0; i < LEN; ++i)
            {
              pages[i] = new ConfigRESTAppPage(jsonArray.getJSONObject(i), true);
            }
            return pages;
          }
        }
      }
      catch (JSONException e)
      {
        DebugLog.e(e);
      }
    }
    return null;
  }

  /**
   * Does not apply to the config container - used in Module json
   * Get the tab array within moduleconfig
   * @param parentJO json object containing moduleconfig data
   * @return ConfigJsonTabData[] constructed, or null if error/none found.
   */
  public static ConfigJsonTabData [] parseTabArr (JSONObject parentJO)
  {
    // Reads "tabs" with the same null rules as parseMcdViewArray.
    ConfigJsonTabData[] tabsArr = null;
    if (parentJO.has("tabs"))
    {
      try
      {
        JSONArray modulesJsonArr = parentJO.getJSONArray("tabs");
        if (modulesJsonArr != null)
        {
          JSONObject [] joArr = JSONUtility.optJOArrayFromJsonArray(modulesJsonArr);
          if (joArr != null && joArr.length > 0)
          {
            tabsArr = new ConfigJsonTabData[joArr.length];
            for (int i = 0; i < joArr.length; ++i)
            {
              tabsArr[i] = new ConfigJsonTabData(joArr[i], false);
            }
          }
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    return tabsArr;
  }

  /**
   * Parse the classesMenu from a parent json object
   * @param parentJO json object containing the classes menu object
   * @param name key of the classes menu object
   * @param saveJO whether to keep the json object
   * @return ConfigJsonClassesMenuData constructed, or null if error/none found.
   */
  public static ConfigJsonClassesMenuData parseClassesMenu (JSONObject parentJO,
                                                            final String name,
                                                            boolean saveJO)
  {
    // Returns null when name is missing or does not hold an object; saveJO is passed through
    // unchanged.
    ConfigJsonClassesMenuData result = null;
    if (parentJO.has(name))
    {
      try
      {
        JSONObject classesMenuJO = parentJO.getJSONObject(name);
        if (classesMenuJO != null)
        {
          result = new ConfigJsonClassesMenuData(classesMenuJO, saveJO);
        }
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * Parse the 'classifications' object.  Returns null if no data
   * @param parser XmlPullParser instance to parse the config file data
   * @return ClassificationsConfigData if successful
   */
  public static ClassificationsConfigData parseClassifications (XmlPullParser parser)
  {
    // Scans forward from the parser's current position, so the parser must not already be past the
    // tag. Returns at the first start tag named "classifications" in any letter case, leaving the
    // parser wherever ClassificationsConfigData stopped. Returns null if END_DOCUMENT comes first.
    ClassificationsConfigData result = null;
    try
    {
      String tagName;
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        switch (eventType)
        {
          case XmlPullParser.START_TAG:
            tagName = parser.getName();
            if ("classifications".equalsIgnoreCase(tagName))
            {
              result = new ClassificationsConfigData(parser);
              return result;
            }
            break;
          case XmlPullParser.START_DOCUMENT:
            DebugLog.d("START_DOCUMENT");
            break;
        }
        eventType = parser.next();
      }
    }
    catch (XmlPullParserException e)
    {
      // Any parse or read error discards a result already built and returns null.
      result = null;
      DebugLog.e(e);
    }
    catch (IOException e)
    {
      result = null;
      DebugLog.e(e);
    }
    return result;
  }

  /**
   * Parse the 'classificationToItems' object.  Returns null if no data
   * @param parser XmlPullParser instance to parse the config file data
   * @return CTIsConfigData if successful
   */
  public static CTIsConfigData parseClassificationToItems (XmlPullParser parser)
  {
    // Unlike parseClassifications, this keeps reading after a match. Unless an exception occurs,
    // the parser always runs to END_DOCUMENT, and if the tag appears more than once the last one
    // wins. Any exception, even after a match, returns null.
    CTIsConfigData result = null;
    try
    {
      String tagName;
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        switch (eventType)
        {
          case XmlPullParser.START_TAG:
            tagName = parser.getName();
            if ("classificationToItems".equalsIgnoreCase(tagName))
            {
              result = new CTIsConfigData(parser);
            }
            break;
          case XmlPullParser.START_DOCUMENT:
            DebugLog.d("START_DOCUMENT");
            break;
        }
        eventType = parser.next();
      }
    }
    catch (XmlPullParserException e)
    {
      result = null;
      DebugLog.e(e);
    }
    catch (IOException e)
    {
      result = null;
      DebugLog.e(e);
    }
    return result;
  }

  /**
   * Parse the "rootNodeId" field
   * @param parser XmlPullParser instance to parse the config file data
   * @return the trimmed rootNodeId, or null if not found or on error
   */
  public static String parseRootNodeId (XmlPullParser parser)
  {
    // attrName changes only at start tags, so text after a closing rootNodeId tag is still tested
    // as if it were the value. Returns the first such text that passes isValidString, trimmed: "
    // 12 " gives "12".
    String result = null, attrName = null;
    try
    {
      int eventType = parser.getEventType();
      while (eventType != XmlPullParser.END_DOCUMENT)
      {
        switch (eventType)
        {
          case XmlPullParser.START_TAG:
            attrName = parser.getName();
            break;

          case XmlPullParser.TEXT:
          {
            if ("rootNodeId".equals(attrName))
            {
              result = parser.getText();
              if (AppUtility.isValidString(result))
              {
                result = result.trim();
                return result;
              }
            }
            break;
          }
          case XmlPullParser.START_DOCUMENT:
            DebugLog.d("START_DOCUMENT");
            break;
        }
        eventType = parser.next();
      }
    }
    catch (XmlPullParserException e)
    {
      result = null;
      DebugLog.e(e);
    }
    catch (IOException e)
    {
      result = null;
      DebugLog.e(e);
    }

    return result;
  }

  /**
   * Get array of strings representing content classification headline IDs.
   * Same values as in "classifications" object
   * @param parentJO json object containing the array
   * @param name key of the array
   * @return String[] of the values, or null if none found.
   */
  public static String[] parseContentClassification (JSONObject parentJO, final String name)
  {
    // Returns null when the key is missing, not an array, or empty. An element that getString
    // rejects is logged and left null, so the length always equals the JSON array's and callers
    // must allow null entries.
    String [] result = null;
    JSONArray contentClassJArr = parentJO.optJSONArray(name);
    if (contentClassJArr != null)
    {
      int len = contentClassJArr.length();
      if (len > 0)
      {
        result = new String[len];
        for (int i = 0; i < len; ++i)
        {
          try
          {
            result[i] = contentClassJArr.getString(i);
          }
          catch (JSONException e)
          {
            DebugLog.ex(e);
          }
        }
      }
    }
    return result;
  }

  /**
   * parentJO must not be null. Returns null when "customAlert" is missing or is not an object.
   */
  public static ConfigJsonCustomAlertData parseCustomAlertData (JSONObject parentJO)
  {
    ConfigJsonCustomAlertData result = null;
    if (parentJO.has("customAlert"))
    {
      try
      {
        JSONObject alertJO = parentJO.getJSONObject("customAlert");
        if (alertJO != null)
        {
          result = new ConfigJsonCustomAlertData(alertJO, false);
        }
      }
      catch (JSONException e)
      {
        DebugLog.ex(e);
      }
    }
    else
    {
      DebugLog.d("Not found: customAlert");
    }

    return result;
  }
}
