package com.lormeno.mobileapp.dialogs;

import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.managers.location.LocationManager;

/**
 * Base of the location settings dialogs: use the device location or a zip code. Holds the views the
 * subclasses find in the layout and the app's LocationManager.
 */
public class LocationSettingsAlertBase extends SmartAlertBase
{
	protected Button mCancelBtn;
	protected Button mOkBtn;
	protected TextView mEnableLocSrvLabel;
	protected RelativeLayout mEnterZipArea;
	protected RadioGroup mUseWhatRadioGrp;
	protected LocationManager mLocationManager;

	public LocationSettingsAlertBase(SmartModuleActivity smartActivity, int layoutResId, int titleResId, int iconResId)
	{
		super(smartActivity, layoutResId, titleResId, iconResId);
		mLocationManager = LocationManager.getInstance();
	}
}
