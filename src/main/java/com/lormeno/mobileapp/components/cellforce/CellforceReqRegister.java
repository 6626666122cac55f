/*
 * Builds the register request on top of the unregister request. It adds the push token and any
 * non-empty optional profile fields, then chooses action add for a device not yet marked
 * registered, update when the saved params differ, or no request at all. A successful response
 * marks the device registered and, for add or update, tells the manager, which restarts target
 * polling. The push token is taken from SmartAppCredentials at construction; the profile fields
 * start null and are sent only if set before the params are built.
 */
package com.lormeno.mobileapp.components.cellforce;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.components.cellforce.response.CellforceResponse;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * CellforceReqRegister class
 */
public class CellforceReqRegister extends CellforceReqUnregister {

  //====== MEMBERS =============================================================

  public String mPushToken;
  /**
   * Optional profile fields; each is sent only when AppUtility.isValidString accepts it.
   */
  public String mCellNumber;
  public String mFirstName;
  public String mLastName;
  public String mEmail;
  public String mGender;
  public String mCity;
  public String mState;
  public String mCountry;


  //====== METHODS =============================================================

  /**
   * CellforceRequest Constructor
   */
  public CellforceReqRegister(Context context, String apiKey, String url, int sendLimit, int intervalSec) {
    super(context, apiKey, url, sendLimit, intervalSec);

    /*
     *  Set PushToken (PUSHTOKEN) - GCM registration ID
     */
    mPushToken = SmartAppCredentials.sGCMRegistrationId;
    // The token is read once here, so a token that arrives later is not seen by this instance.
    DebugLog.d("mPushToken=" + mPushToken);

    mCellNumber = null;
    mFirstName = null;
    mLastName = null;
    mEmail = null;
    mGender = null;
    mCity = null;
    mState = null;
    mCountry = null;
  }

  /**
   * Construct HTTP parameters for register call:
   *  - action (ACTION): "add" or "update"
   *  - push token (PUSHTOKEN)
   *  - optional params: cell number, first name, last name, email, gender, city, state, country
   */
  @Override
  protected boolean constructHttpParams() {
    // Base params come first; if the base returns false, nothing below runs and false is returned.
    boolean constructHttp = super.constructHttpParams();

    if (constructHttp) {
      DebugLog.d("register", "mPushToken=" + mPushToken);

      // register/update by PushToken
      if (AppUtility.isValidString(mPushToken)) {
        mHttpParams.put(CellforceRegisterParams.PUSHTOKEN, mPushToken);

        addOptionalParams(mHttpParams);
        // Removed so that an action already in the params plays no part in the isParamsChanged
        // comparison.
        mHttpParams.remove("action");
        // Trace: flag false gives "add"; flag true with the same saved values gives false and no
        // post; flag true with, say, a new email gives "update".
        if (mCellforcePrefs.getDeviceRegistered()) {

          if (mCellforcePrefs.isParamsChanged(mHttpParams)) { // true for update REGISTER HTTP PARAMS
            mHttpParams.put("action", "update");

            constructHttp = true;
            DebugLog.d("URL=" + mCellforceURL, "UPDATE: constructHttp=" + constructHttp);
          } else {
            // do not update register while no params are changed
            constructHttp = false;
            DebugLog.d("URL=" + mCellforceURL, "Same params: constructHttp=" + constructHttp);
          }
        } else {

          // do register request
          mHttpParams.put("action", "add");

          constructHttp = true;
          DebugLog.d("URL=" + mCellforceURL, "ADD: constructHttp=" + constructHttp);
        }
      } else {
        // No PushToken - skip this call.
        constructHttp = false;
        DebugLog.d("URL=" + mCellforceURL, "constructHttp=" + constructHttp);
      }
    }

    return constructHttp;
  }

  /**
   * parse response and update localdata
   * @param cellforceResponse
   */
  @Override
  protected void handleCellforceResponse(CellforceResponse cellforceResponse) {
    // Base handling runs first, then this reads the response fields.
    super.handleCellforceResponse(cellforceResponse);

    DebugLog.d("status=" + cellforceResponse.mStatus, "errcode=" + cellforceResponse.mErrCode, "details=" + cellforceResponse.mDetails);

    // handle final response and update localdata
    if (cellforceResponse != null) {
      
      // The flag is set on any success, but the manager is told only when mCurPostAction is "add"
      // or "update".
      if ("success".equals(cellforceResponse.mStatus)) {
        mCellforcePrefs.putDeviceRegistered(true);

        if ("add".equals(mCurPostAction) ||
            "update".equals(mCurPostAction)) {
          // The no-argument getInstance never constructs, so this is null only before the manager
          // exists.
          CellforceManager cellforceManager = CellforceManager.getInstance();
          if (cellforceManager != null) {
            cellforceManager.onDeviceRegistered();
          } else {
            DebugLog.v("cellforceManager IS null");
          }
        }
      }
    }
  }

  /**
   * addOptionalParams to the REQUEST PARAMS ad hoc list
   * @param params
   */
  private void addOptionalParams(ContentValues params) {
    // A null params is ignored; fields are added in a fixed order under the
    // CellforceRegisterParams keys.
    if (params != null) {
      if (AppUtility.isValidString(mCellNumber)) {
        params.put(CellforceRegisterParams.CELLNUMBER, mCellNumber);
      }
      if (AppUtility.isValidString(mFirstName)) {
        params.put(CellforceRegisterParams.FIRSTNAME, mFirstName);
      }
      if (AppUtility.isValidString(mLastName)) {
        params.put(CellforceRegisterParams.LASTNAME, mLastName);
      }
      if (AppUtility.isValidString(mEmail)) {
        params.put(CellforceRegisterParams.EMAIL, mEmail);
      }
      if (AppUtility.isValidString(mGender)) {
        params.put(CellforceRegisterParams.GENDER, mGender);
      }
      if (AppUtility.isValidString(mCity)) {
        params.put(CellforceRegisterParams.CITY, mCity);
      }
      if (AppUtility.isValidString(mState)) {
        params.put(CellforceRegisterParams.STATE, mState);
      }
      if (AppUtility.isValidString(mCountry)) {
        params.put(CellforceRegisterParams.COUNTRY, mCountry);
      }
    }
  }


  //====== INNER CLASS =====================================================
  
  /**
   * CellforceRegisterParams
   */
  protected static class CellforceRegisterParams extends CellforceUnregisterParams {

    /**
     * HTTP parameter names, also used as the keys of the saved values that CellforcePrefs reads
     * and compares.
     */
    public static final String PUSHTOKEN = "pushtoken";
    public static final String CELLNUMBER = "cellnumber";
    public static final String FIRSTNAME = "firstname";
    public static final String LASTNAME = "lastname";
    public static final String EMAIL = "email";
    public static final String GENDER = "gender";
    public static final String CITY = "city";
    public static final String STATE = "state";
    public static final String COUNTRY = "country";

  }

}
