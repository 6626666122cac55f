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
import com.lormeno.mobileapp.preferences.SettingsPrefs;

/**
 * Location settings dialog of the flex modules: the location of the list is the device's or that of
 * a zip code. The dialog starts with the stored choice (SettingsPrefs). OK hands the listener the zip
 * code, or for the device location USE_CURRENT_SELECTED when location services are on, an empty
 * string when they must be turned on first.
 */
public class FlexLocationSettingsAlert extends LocationSettingsAlertBase
		implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
	public static final String USE_CURRENT_SELECTED = "com.mobilesmith.LOCATION_SETTINGS_USE_CURRENT_SELECTED";

	private FlexLocationAlertListener mListener;
	private EditText mEnterZipEd;

	public FlexLocationSettingsAlert(SmartModuleActivity activity, FlexLocationAlertListener listener)
	{
		super(activity, R.layout.dialog_location_settings_layout, R.string.location_settings_title, R.drawable.ic_location);
		mListener = listener;
		mCancelBtn = (Button) mAlertDlgView.findViewById(R.id.LocSettingsDlg_Cancel_BtnId);
		mOkBtn = (Button) mAlertDlgView.findViewById(R.id.LocSettingsDlg_OK_BtnId);
		mCancelBtn.setOnClickListener(this);
		mOkBtn.setOnClickListener(this);
		mEnableLocSrvLabel = (TextView) mAlertDlgView.findViewById(R.id.LocSettingsDlg_EnableLocService_LabelId);
		mEnterZipArea = (RelativeLayout) mAlertDlgView.findViewById(R.id.LocSettingsDlg_EnterZip_AreaId);
		mEnterZipEd = (EditText) mAlertDlgView.findViewById(R.id.LocSettingsDlg_EnterZip_EdTextId);
		mUseWhatRadioGrp = (RadioGroup) mAlertDlgView.findViewById(R.id.LocSettingsDlg_UseWhat_RadioGrpId);
		mUseWhatRadioGrp.setOnCheckedChangeListener(this);

		int stored = SettingsPrefs.getFlexLocationSettings(activity);
		if (stored == SettingsPrefs.VALUE_FLEX_LOCATION_USE_ZIP || stored == SettingsPrefs.VALUE_FLEX_LOCATION_USE_CITY) {
			mEnterZipEd.setText(SettingsPrefs.getFlexLocationCityZip(activity));
			mUseWhatRadioGrp.check(R.id.LocSettingsDlg_UseZip_RadioId);
		} else {
			mUseWhatRadioGrp.check(R.id.LocSettingsDlg_UseLoc_RadioId);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.LocSettingsDlg_Cancel_BtnId) {
			dismissAlert();
			mListener.onFlexLocationSettingsCancel();
		} else if (v.getId() == R.id.LocSettingsDlg_OK_BtnId) {
			if (mUseWhatRadioGrp.getCheckedRadioButtonId() == R.id.LocSettingsDlg_UseLoc_RadioId) {
				dismissAlert();
				mListener.onFlexLocationSettingsOK(mLocationManager.isLocationEnabled() ? USE_CURRENT_SELECTED : "");
			} else {
				String zip = mEnterZipEd.getText().toString().trim();
				if (LocationUtilities.isValidZipCode(zip)) {
					dismissAlert();
					mListener.onFlexLocationSettingsOK(zip);
				} else {
					Toast.makeText(mSmartActivity, R.string.location_settings_invalid_zip, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		boolean useLoc = checkedId == R.id.LocSettingsDlg_UseLoc_RadioId;
		mEnableLocSrvLabel.setVisibility(useLoc && !mLocationManager.isLocationEnabled() ? View.VISIBLE : View.GONE);
		mEnterZipArea.setVisibility(useLoc ? View.GONE : View.VISIBLE);
	}

	public interface FlexLocationAlertListener
	{
		void onFlexLocationSettingsOK(String cityOrZip);

		void onFlexLocationSettingsCancel();
	}
}
