/*
 * Persists the registration flag, the last saved registration parameters and the cached target
 * JSON in one private preferences file. isParamsChanged compares a candidate parameter set with
 * the values saved by putRegisterParams, which also stamps the time of saving; getRegisterTime
 * formats that stamp only while the flag is set. The flag and the target strings are written
 * directly on the file with commit, and the other values go through the base-class string helpers.
 */
package com.lormeno.mobileapp.components.cellforce;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.lormeno.mobileapp.preferences.SmartPrefsBase;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

public class CellforcePrefs extends SmartPrefsBase {


  //====== CONFIG CONSTANTS =============================================================
  
  private static final String CELLFORCE_PREFS_FILE = "com.mobilesmith.cellforce_register_prefs";
  /**
   * Boolean flag read and written directly on the preferences file rather than through the
   * base-class helpers.
   */
  private static final String KEY_DEVICE_REGISTERED = "device_registered";
  /**
   * Holds System.currentTimeMillis() as a decimal string, saved next to the register params.
   */
  private static final String KEY_REGISTER_TIMESTAMP = "timestamp";
  
  private static final String KEY_BEACONS_JSON = "beacons_json_string";
  private static final String KEY_FENCES_JSON = "fences_json_string";


  //====== METHODS =============================================================
  
  public CellforcePrefs(Context context) {
    super(context, CELLFORCE_PREFS_FILE);
  }

  boolean getDeviceRegistered() {
    SharedPreferences prefs = mContext.getSharedPreferences(CELLFORCE_PREFS_FILE, Context.MODE_PRIVATE);
    // Defaults to false when the flag has never been written.
    return prefs.getBoolean(KEY_DEVICE_REGISTERED, false);
  }

  void putDeviceRegistered(boolean registered) {
    SharedPreferences prefs = mContext.getSharedPreferences(CELLFORCE_PREFS_FILE, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putBoolean(KEY_DEVICE_REGISTERED, registered);
    // commit writes synchronously; its boolean result is not used here.
    editor.commit();
  }

  String getAction() {
    // "action" is one of the register params saved by putRegisterParams.
    return getStringValue("action");
  }

  String getPushToken() {
    return getStringValue(CellforceReqRegister.CellforceRegisterParams.PUSHTOKEN);
  }

  /**
   * @return the formatted register time, or null if the device is not registered
   */
  String getRegisterTime() {
    // Returns null when the device is unregistered or no timestamp was saved; for example, a saved
    // "0" in a UTC zone formats as 01/01/1970 12:00:00.000, because hh is a 12-hour field with no
    // AM/PM marker.
    if (getDeviceRegistered()) {
      String timeStr = getStringValue(KEY_REGISTER_TIMESTAMP);
      if (AppUtility.isValidString(timeStr)) {
        Calendar caln = Calendar.getInstance();
        caln.setTimeInMillis(Long.parseLong(timeStr));
        SimpleDateFormat Formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
        return Formatter.format(caln.getTime());
      }
    }
    return null;
  }

  /**
   * @param paramValues
   */
  void putRegisterParams(ContentValues paramValues) {
    // Each key is saved under its own name as a string, overwriting the earlier value; saved keys
    // missing from paramValues keep their old values.
    Set<String> keys = paramValues.keySet();
    String key;
    for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
      key = iter.next();
      putStringValue(key, paramValues.getAsString(key));
    }
    // Written after the params, so it marks when this set was saved.
    putStringValue(KEY_REGISTER_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
  }

  /**
   * @param paramValues
   * @return true if any param differs from the saved value
   */
  boolean isParamsChanged(ContentValues paramValues) {
    Set<String> keys = paramValues.keySet();
    String key;
    String paramValue;
    String savedValue;
    // Returns true at the first key whose value differs and false only if every key matches; saved
    // keys absent from paramValues are not compared, and a null param value throws
    // NullPointerException.
    for (Iterator<String> iter = keys.iterator(); iter.hasNext();) {
      key = iter.next();
      paramValue = paramValues.getAsString(key);
      savedValue = getStringValue(key);

      if (!paramValue.equals(savedValue)) {
        return true;
      }
    }
    return false;
  }

  public String getBeasonsJsonString() {
    return getStringValue(KEY_BEACONS_JSON);
  }

  public String getFencesJsonString() {
    return getStringValue(KEY_FENCES_JSON);
  }

  public void putTargetsJsonStrings(String beaconsJsonStr, String fencesJsonStr) {
    SharedPreferences prefs = mContext.getSharedPreferences(CELLFORCE_PREFS_FILE, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    // Both strings go into one commit, so they change together.
    editor.putString(KEY_BEACONS_JSON, beaconsJsonStr);
    editor.putString(KEY_FENCES_JSON, fencesJsonStr);
    editor.commit();
  }

}
