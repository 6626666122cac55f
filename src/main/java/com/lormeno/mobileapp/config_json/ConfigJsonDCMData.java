/*
 * Builds the in-memory form of one DCM configuration object by splitting it into typed
 * sub-holders. The constructor passes the object and saveJO to the superclass and resets every
 * field to null. Then, only for a non-null object, it fills each field whose key is present with
 * the expected JSON type. Each sub-holder that takes a saveJO flag is built with false, whatever
 * the caller passed. isDataRemoteHosted reads the parsed dcmOptions.
 */
package com.lormeno.mobileapp.config_json;

import android.util.Log;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBaseCls;
import com.lormeno.mobileapp.config_data.ParseConfigDataUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder class for json parsed data
 * - each instance has a picked apart pre-config json data instance
 */
public class ConfigJsonDCMData extends ConfigJsonDataBaseCls
{
  /**
   * Constant keys for three of the sub-objects. The remaining keys, such as "fields" and "views",
   * are string literals in the constructor.
   */
  public final static class ConfigJsonDCMNames
  {
    public final static String CUSTOM_ALERT ="customAlert";
    public final static String DCM_OPTIONS ="dcmOptions";
    public final static String AUTH_OPTIONS ="authOptions";
  }
  // general properties
  public ConfigJsonGeneralData generalData;
  public ConfigJsonAuthOptionsData authOptionsData;
  public ConfigJsonClassOptionsData classOptions;
  public String[] contentClassification;
  public ConfigJsonContentItemMetaData contentItemMeta;
  public ConfigJsonCustomAlertData customAlerts;
  public ConfigJsonDCMOptionsData dcmOptions;
  public ConfigJsonFieldsData fields;
  public ConfigJsonSharableFieldData sharableFields;
  public ConfigJsonViewsData views;

  private static final String TAG = ConfigJsonDCMData.class.getSimpleName();

  public ConfigJsonDCMData (JSONObject dcmJO,
                            boolean saveJO)
  {
    super(dcmJO, saveJO);
    // Every field starts null and stays null when dcmJO is null or when its key is missing or
    // holds the wrong type.
    generalData = null;
    authOptionsData = null;
    classOptions = null;
    contentClassification = null;
    contentItemMeta = null;
    customAlerts = null;
    dcmOptions = null;
    fields = null;
    sharableFields = null;
    views = null;


    // A null object leaves even generalData unbuilt, so callers must null-check every field.
    if (dcmJO != null)
    {
      // general
      generalData = new ConfigJsonGeneralData(dcmJO);

      // class options
      JSONArray classOptionJArr = dcmJO.optJSONArray("classOptions");
      // optJSONArray returns null for a missing or non-array value, so this path skips silently.
      // The has/getJSONObject blocks below instead log a JSONException through Log.d.
      if (classOptionJArr != null)
      {
        classOptions = new ConfigJsonClassOptionsData(classOptionJArr);
      }

      // content classification
      contentClassification = ParseConfigDataUtils.parseContentClassification(
          dcmJO, "content_classification");

      // content_item_meta
      if (dcmJO.has("content_item_meta"))
      {
        try
        {
          // has() has confirmed the key, so a JSONException here means the value is not an object.
          // It is logged, and contentItemMeta stays null.
          JSONObject cimJO = dcmJO.getJSONObject("content_item_meta");
          contentItemMeta = new ConfigJsonContentItemMetaData(cimJO, false);
        }
        catch (JSONException e)
        {
          Log.d(TAG, "ConfigJsonDCMData: content_item_meta" +
              " json error: ex=" + e.getMessage());
        }
      }

      // custom alerts
      if (dcmJO.has(ConfigJsonDCMNames.CUSTOM_ALERT))
      {
        try
        {
          JSONObject customAlertJO = dcmJO.getJSONObject(ConfigJsonDCMNames.CUSTOM_ALERT);
          customAlerts = new ConfigJsonCustomAlertData(customAlertJO, false);
        }
        catch (JSONException e)
        {
          Log.d(TAG, "ConfigJsonDCMData: custom alerts json error: ex=" + e.getMessage());
        }
      }

      // DCM options
      if (dcmJO.has(ConfigJsonDCMNames.DCM_OPTIONS))
      {
        try
        {
          JSONObject dcmOptionsJO = dcmJO.getJSONObject(ConfigJsonDCMNames.DCM_OPTIONS);
          dcmOptions = new ConfigJsonDCMOptionsData(dcmOptionsJO, false);
        }
        catch (JSONException e)
        {
          Log.d(TAG, "ConfigJsonDCMData: dcmOptions json error: ex=" + e.getMessage());
        }
      }

      // auth options
      if (dcmJO.has(ConfigJsonDCMNames.AUTH_OPTIONS))
      {
        try
        {
          JSONObject authOptionsJO = dcmJO.getJSONObject(ConfigJsonDCMNames.AUTH_OPTIONS);
          authOptionsData = new ConfigJsonAuthOptionsData(authOptionsJO, false);
        }
        catch (JSONException e)
        {
          Log.d(TAG, "authOptions json error: ex=" + e.getMessage());
        }
      }

      // fields
      JSONArray fieldJArr = dcmJO.optJSONArray("fields");
      if (fieldJArr != null)
      {
        fields = new ConfigJsonFieldsData(fieldJArr);
      }

      // sharable fields
      JSONObject sharableFieldJO = dcmJO.optJSONObject("sharableFields");
      // optJSONObject likewise yields null for a missing or non-object value, leaving
      // sharableFields null without a log line.
      if (sharableFieldJO != null)
      {
        sharableFields =  new ConfigJsonSharableFieldData(sharableFieldJO, false);
      }

      // views
      if (dcmJO.has("views"))
      {
        try
        {
          // Builds the views holder the same way ParseConfigDataUtils.parseViewsConfig does, with
          // saveJO false, but logs through this class's tag.
          JSONObject viewsJO = dcmJO.getJSONObject("views");
          views = new ConfigJsonViewsData(viewsJO, false);
        }
        catch (JSONException e)
        {
          Log.d(TAG, "ConfigJsonDCMData: views json error: ex=" + e.getMessage());
        }
      }
    }
  }

  public boolean isDataRemoteHosted ()
  {
    // True only when dcmOptions was parsed and its flag equals exactly 1. For example, a missing
    // dcmOptions key, or a flag of 0 or 2, gives false.
    return (dcmOptions != null && dcmOptions.mDataRemotelyHosted == 1);
  }

  @Override
  public String toString ()
  {
    // Arrays.toString prints contentClassification as "[a, b]", or "null" when it is absent. The
    // generalData field appears under the label mGeneralData.
    return "ConfigJsonDCMData{" +
        "mGeneralData=" + generalData +
        ", authOptionsData=" + authOptionsData +
        ", classOptions=" + classOptions +
        ", contentClassification=" + Arrays.toString(contentClassification) +
        ", contentItemMeta=" + contentItemMeta +
        ", customAlerts=" + customAlerts +
        ", dcmOptions=" + dcmOptions +
        ", fields=" + fields +
        ", sharableFields=" + sharableFields +
        ", views=" + views +
        '}';
  }
}
