/*
 * Turns one JSON object from the pre-config data into a set of public fields that callers read
 * directly. The constructor first hands the object and saveJO to the superclass. It then reads
 * every key named in ConfigJsonBaseNames: text with optString, flags with optBoolean, counts with
 * optInt, and the keyboard type by parsing its string form. Two keys become nested holders: a
 * classOptions array becomes ConfigJsonClassOptionsData, and a transition object becomes
 * ConfigJsonTransitionData, which also receives saveJO. A missing or mistyped key leaves its field
 * at the default, with at most a log entry.
 */
package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder class for json parsed data
 * - each instance has a picked apart pre-config json data instance
 */
public class ConfigJsonBaseData extends ConfigJsonDataBaseCls
{
  /**
   * JSON keys read by the constructor. Some constants differ from their key text: iconAndroid
   * reads "iconDefaultAndroid", iconIOS reads "iconDefaultIOS", stateIcon reads "bStateIcon",
   * useIcon reads "bUseIcon" and elId reads "elID". When matching config files, search by the
   * string value, not the constant name.
   */
  public final static class ConfigJsonBaseNames
  {
    public final static String blockname = "blockname";
    public final static String classOptions = "classOptions";
    public final static String code = "code";
    public final static String col_name = "col_name";
    public final static String datatype = "datatype";
    public final static String delimiter = "delimiter";
    public final static String displaydatatype = "displaydatatype";
    public final static String displayText = "displayText";
    public final static String displayTextSelected = "displayTextSelected";
    public final static String elemcontext = "elemcontext";
    public final static String elemid = "elemid";
    public final static String elId = "elID";
    public final static String formatDateTime = "formatDateTime";
    public final static String hasPageControl = "hasPageControl";
    public final static String iconAndroid = "iconDefaultAndroid";
    public final static String iconIOS = "iconDefaultIOS";
    public final static String id = "id";
    public final static String isRequired = "isRequired";
    public final static String itemCount = "itemCount";
    public final static String itemName = "itemName";
    public final static String jumioFieldKey = "jumioFieldKey";
    public final static String keyboardType = "keyboardType";
    public final static String label = "label";
    public final static String mapping = "mapping";
    public final static String pageDelay = "pageDelay";
    public final static String placeholderText = "placeholderText";
    public final static String preventDelete = "preventDelete";
    public final static String rest_mapping = "rest_mapping";
    public final static String rest_body_key = "rest_body_key";
    public final static String rootNodeId = "rootNodeId";
    public final static String rowid = "rowid";
    public final static String stateIcon = "bStateIcon";
    public final static String style = "style";
    public final static String transition = "transition";
    public final static String useIcon = "bUseIcon";

  }
  // general properties
  public boolean mHasPageControl = false;
  public boolean mIsRequired = false;
  public int mItemCount = 0;
  /**
   * Holds the keyboardType key after parsing its string form. The constructor falls back to 0 for
   * any text that is not a plain integer.
   */
  public int mKeyboardTypeInt = 0;
  public int mPageDelay = 0;
  /**
   * Starts true, and the constructor also defaults to true when preventDelete is absent, so only a
   * false value in the JSON turns it off.
   */
  public boolean mPreventDelete = true;
  public int mRowId = 0;
  public boolean mUseIcon = false;
  public boolean mStateIcon = false;
  /**
   * Stays null unless a transition value was present and was a JSON object.
   */
  public ConfigJsonTransitionData mTransition;


  /**
   * The raw classOptions array is kept next to its parsed form. Both stay null when the key is
   * missing or its value is not an array.
   */
  public JSONArray mClassOptionsJSONArray;
  public ConfigJsonClassOptionsData mClassOptionsData;
  /**
   * Each string field from here on is filled by optString. It therefore holds an empty string, not
   * null, when its key is absent, and a non-string value arrives in string form: a number 5
   * becomes "5".
   */
  public String mBlockName;
  public String mCode;
  public String mColName;
  public String mDataType;
  public String mDelimiter;
  public String mDisplayDataType;
  public String mDisplayText;
  public String mDisplayTextSelected;
  public String mElemContext;
  public String mElemId;
  public String mElID;
  public String mFormatDateTime;
  public String mIconDefaultAndroid;
  public String mIconDefaultIOS;
  public String mId;
  public String mItemName;
  public String mJumioFieldKey;
  public String mLabel;
  public String mMapping;
  public String mPlaceholderText;
  public String mRestMapping;
  public String mRestBodyKey;
  public String mRootNodeID;
  public String mStyle;

  /**
   * baseJO must be non-null, because it is dereferenced right after the superclass call.
   */
  public ConfigJsonBaseData (JSONObject baseJO,
                             boolean saveJO)
  {
    super(baseJO, saveJO);

    if (baseJO.has(ConfigJsonBaseNames.classOptions))
    {
      try
      {
        // has() has already confirmed the key, so a JSONException here means the value is not an
        // array. It is thrown before either classOptions field is assigned and is only logged.
        mClassOptionsJSONArray = baseJO.getJSONArray(ConfigJsonBaseNames.classOptions);
        mClassOptionsData = new ConfigJsonClassOptionsData(mClassOptionsJSONArray);
      }
      catch (JSONException e)
      {
        DebugLog.ex(e);
      }
    }


    // general properties
    mBlockName = baseJO.optString(ConfigJsonBaseNames.blockname);
    mCode = baseJO.optString(ConfigJsonBaseNames.code);
    mColName = baseJO.optString(ConfigJsonBaseNames.col_name);
    mDataType = baseJO.optString(ConfigJsonBaseNames.datatype);
    mDelimiter = baseJO.optString(ConfigJsonBaseNames.delimiter);
    mDisplayDataType = baseJO.optString(ConfigJsonBaseNames.displaydatatype);
    mDisplayText = baseJO.optString(ConfigJsonBaseNames.displayText);
    mDisplayTextSelected = baseJO.optString(ConfigJsonBaseNames.displayTextSelected);
    mElemContext = baseJO.optString(ConfigJsonBaseNames.elemcontext);
    mElemId = baseJO.optString(ConfigJsonBaseNames.elemid);
    mElID = baseJO.optString(ConfigJsonBaseNames.elId);
    mFormatDateTime = baseJO.optString(ConfigJsonBaseNames.formatDateTime);
    mHasPageControl = baseJO.optBoolean(ConfigJsonBaseNames.hasPageControl);
    mIconDefaultAndroid = baseJO.optString(ConfigJsonBaseNames.iconAndroid);
    mIconDefaultIOS = baseJO.optString(ConfigJsonBaseNames.iconIOS);
    mId = baseJO.optString(ConfigJsonBaseNames.id);
    mIsRequired = baseJO.optBoolean(ConfigJsonBaseNames.isRequired);
    // optInt coerces numeric values: "4", 4 and 4.0 all give 4. A missing key gives 0.
    mItemCount = baseJO.optInt((ConfigJsonBaseNames.itemCount));
    mItemName = baseJO.optString(ConfigJsonBaseNames.itemName);
    mJumioFieldKey = baseJO.optString(ConfigJsonBaseNames.jumioFieldKey);
    mLabel = baseJO.optString(ConfigJsonBaseNames.label);
    mMapping = baseJO.optString(ConfigJsonBaseNames.mapping);
    mPageDelay = baseJO.optInt((ConfigJsonBaseNames.pageDelay));
    mPlaceholderText = baseJO.optString(ConfigJsonBaseNames.placeholderText);
    // default == true
    mPreventDelete = baseJO.optBoolean(ConfigJsonBaseNames.preventDelete, true);
    mRestMapping = baseJO.optString(ConfigJsonBaseNames.rest_mapping);
    mRestBodyKey = baseJO.optString(ConfigJsonBaseNames.rest_body_key);
    mRootNodeID = baseJO.optString(ConfigJsonBaseNames.rootNodeId);
    mRowId = baseJO.optInt(ConfigJsonBaseNames.rowid);
    mStateIcon = baseJO.optBoolean(ConfigJsonBaseNames.stateIcon);
    mStyle = baseJO.optString(ConfigJsonBaseNames.style);
    mUseIcon = baseJO.optBoolean(ConfigJsonBaseNames.useIcon);

    try
    {
      // optString returns "" for a missing key, so parseInt throws and the catch sets 0. A JSON
      // number 3 arrives as "3" and parses to 3, but 3.0 arrives as "3.0" and also falls back to
      // 0.
      mKeyboardTypeInt = Integer.parseInt(baseJO.optString(ConfigJsonBaseNames.keyboardType));
    }
    catch (NumberFormatException ignored)
    {
      mKeyboardTypeInt = 0;
    }

    if (baseJO.has(ConfigJsonBaseNames.transition))
    {
      try
      {
        // A transition value that is not an object throws here and is logged, leaving mTransition
        // null.
        JSONObject transitionJO = baseJO.getJSONObject(ConfigJsonBaseNames.transition);
        DebugLog.d(transitionJO);
        // Unlike the classOptions holder, the transition holder receives the caller's saveJO.
        mTransition = new ConfigJsonTransitionData(transitionJO, saveJO);
      }
      catch (JSONException e)
      {
        DebugLog.ex(e);
      }
    }
  }

  @Override
  public String toString ()
  {
    // Builds a debug string in which text fields are wrapped in single quotes. Nested holders use
    // their own toString and print null when absent.
    return "ConfigJsonBaseData{" +
        "mBlockName='" + mBlockName + '\'' +
        ", mClassOptionsData=" + mClassOptionsData +
        ", mClassOptionsJSONArray=" + mClassOptionsJSONArray +
        ", mCode='" + mCode + '\'' +
        ", mColName='" + mColName + '\'' +
        ", mDataType='" + mDataType + '\'' +
        ", mDisplayDataType='" + mDisplayDataType + '\'' +
        ", mDisplayText='" + mDisplayText + '\'' +
        ", mDisplayTextSelected='" + mDisplayTextSelected + '\'' +
        ", mElemContext='" + mElemContext + '\'' +
        ", mElemId='" + mElemId + '\'' +
        ", mElID='" + mElID + '\'' +
        ", mFormatDateTime='" + mFormatDateTime + '\'' +
        ", mHasPageControl=" + mHasPageControl +
        ", mIsRequired=" + mIsRequired +
        ", mItemCount=" + mItemCount +
        ", mItemName='" + mItemName + '\'' +
        ", mKeyboardTypeInt=" + mKeyboardTypeInt +
        ", mLabel='" + mLabel + '\'' +
        ", mMapping='" + mMapping + '\'' +
        ", mPageDelay=" + mPageDelay +
        ", mId='" + mId + '\'' +
        ", mPlaceholderText='" + mPlaceholderText + '\'' +
        ", mPreventDelete=" + mPreventDelete +
        ", mRootNodeID='" + mRootNodeID + '\'' +
        ", mRowId=" + mRowId +
        ", mStyle='" + mStyle + '\'' +
        ", mTransition=" + mTransition +
        ", mUseIcon=" + mUseIcon +
        ", mStateIcon=" + mStateIcon +
        ", mIconDefaultAndroid='" + mIconDefaultAndroid + '\'' +
        ", mIconDefaultIOS='" + mIconDefaultIOS + '\'' +
        '}';
  }
}
