/*
 * Sets up a location settings dialog where the user chooses between the device location and a
 * typed zip code, then reports that choice to a listener. The constructor passes the layout, title
 * and icon to the base class, then wires the buttons and radio group found in the dialog view.
 * Changing the radio selection switches which of the service label and the zip entry area is
 * visible. OK dismisses the dialog and gives the listener null for location or the trimmed zip,
 * but leaves the dialog open with a toast when the zip is invalid.
 */
package com.lormeno.mobileapp.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.managers.location.LocationUtilities;

/**
 * 
 * Location settings dialog
 *
 */
public class LocationSettingsAlert extends LocationSettingsAlertBase 
                                          implements View.OnClickListener,
                                                     RadioGroup.OnCheckedChangeListener{
    
    /**
     * Called from onClick without a null check, so a null listener fails on the first OK or Cancel
     * click.
     */
    private ILocationsAlertListener mLocationsAlertListener;
    private EditText mEnterZipEd;
    
    /**
     * Constructor
     * @param activity parent activity
     */
    public LocationSettingsAlert(
            SmartModuleActivity activity, 
            ILocationsAlertListener alertListener){
        super( activity, 
               R.layout.dialog_location_settings_layout,
               R.string.location_settings_title,
               R.drawable.ic_location);
        mLocationsAlertListener = alertListener;
        configureLocationsDialog();
    }
    
    /**
     * Configures locations dialog
     */
    private void configureLocationsDialog(){
        
        // cancel ok buttons
        mCancelBtn = (Button) mAlertDlgView.findViewById(R.id.LocSettingsDlg_Cancel_BtnId);
        mOkBtn     = (Button) mAlertDlgView.findViewById(R.id.LocSettingsDlg_OK_BtnId);
        mCancelBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
                
        // enable location service 
        mEnableLocSrvLabel = (TextView) mAlertDlgView.findViewById(R.id.LocSettingsDlg_EnableLocService_LabelId);
        
        // zip code 
        mEnterZipArea = (RelativeLayout) mAlertDlgView.findViewById(R.id.LocSettingsDlg_EnterZip_AreaId);
        mEnterZipEd   = (EditText)       mAlertDlgView.findViewById(R.id.LocSettingsDlg_EnterZip_EdTextId);
        
        // use location or use zip
        mUseWhatRadioGrp = (RadioGroup) mAlertDlgView.findViewById(R.id.LocSettingsDlg_UseWhat_RadioGrpId);
        // Registered before the initial check below so that check runs onCheckedChanged and sets
        // the starting visibility of the label and zip area.
        mUseWhatRadioGrp.setOnCheckedChangeListener(this);
        
        // checking a radio button triggers onCheckedChanged to update the layout
        if (mLocationManager.hasLocationUpdated()){
            // Use location is preselected only when the location manager reports an update;
            // otherwise the zip option is preselected.
            mUseWhatRadioGrp.check(R.id.LocSettingsDlg_UseLoc_RadioId);
            mEnableLocSrvLabel.setVisibility(View.GONE);            
        }
        else{
            // Checking zip makes onCheckedChanged hide the service label and show the zip entry
            // area.
            mUseWhatRadioGrp.check(R.id.LocSettingsDlg_UseZip_RadioId);
        }
    }
            
    /**
     * View.OnClickListener implementation
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.LocSettingsDlg_Cancel_BtnId){
            mAlertDlg.dismiss();
            mLocationsAlertListener.onDialogClickCancel();
        }
        else if (id == R.id.LocSettingsDlg_OK_BtnId){
            // If no radio button is checked, neither branch matches and OK leaves the dialog open.
            int radioBtnId = mUseWhatRadioGrp.getCheckedRadioButtonId();
            if (radioBtnId == R.id.LocSettingsDlg_UseLoc_RadioId){
                mAlertDlg.dismiss();
                mLocationsAlertListener.onDialogClickOK(null);
            }
            else if (radioBtnId == R.id.LocSettingsDlg_UseZip_RadioId){
                // Surrounding spaces are trimmed before validation, and this trimmed value is the
                // one passed to the listener.
                String zipCode  = mEnterZipEd.getText().toString().trim();
                if (LocationUtilities.isValidZipCode(zipCode)){
                    mAlertDlg.dismiss();
                    mLocationsAlertListener.onDialogClickOK(zipCode);
                }
                else{
                    // The dialog is not dismissed here, so the user can correct the zip and press
                    // OK again.
                    Toast.makeText(
                        mSmartActivity, 
                        R.string.location_settings_invalid_zip,
                        Toast.LENGTH_LONG).show();
                }
            }            
        }
    }

    /**
     * RadioGroup.OnCheckedChangeListener implementation
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {        
        // The views are looked up from the dialog only when the fields are still unset.
        if ( mEnableLocSrvLabel == null ) {
          mEnableLocSrvLabel = (TextView)
              mAlertDlg.findViewById(R.id.LocSettingsDlg_EnableLocService_LabelId);
        }
        if ( mEnterZipArea == null ) {
          mEnterZipArea = (RelativeLayout)
              mAlertDlg.findViewById(R.id.LocSettingsDlg_EnterZip_AreaId);
        }                
        if ( R.id.LocSettingsDlg_UseLoc_RadioId == checkedId ) {
          // Under use location, the label stays visible only while no location update has been
          // received.
          mEnableLocSrvLabel.setVisibility(mLocationManager.hasLocationUpdated() ? View.GONE : View.VISIBLE);          
          mEnterZipArea.setVisibility(View.GONE);
        } 
        else if ( R.id.LocSettingsDlg_UseZip_RadioId == checkedId ) {            
          mEnableLocSrvLabel.setVisibility(View.GONE);            
          mEnterZipArea.setVisibility(View.VISIBLE);          
        }
    }

    /**
     * 
     * 
     * Call back interface to pass use location or use zip selection to
     * the listener
     *
     */
    public static interface ILocationsAlertListener{
        
        /**
         * Use my location selection
         * @param zipCode zipcode or null
         */
        public void onDialogClickOK(String zipCode);
        
        /**
         * Cancel location selection
         */
        public void onDialogClickCancel();
    }
}
