package com.lormeno.mobileapp.dialogs;

import android.app.AlertDialog;
import android.view.View;

import com.lormeno.mobileapp.activities.SmartModuleActivity;

/**
 * A dialog of the app showing one layout, with a title and an icon. Subclasses find their views in
 * mAlertDlgView; showAlert shows the dialog, cancelable by the back key or not.
 */
public class SmartAlertBase
{
	protected SmartModuleActivity mSmartActivity;
	protected View mAlertDlgView;
	protected AlertDialog mAlertDlg;

	public SmartAlertBase(SmartModuleActivity smartActivity, int layoutResId, int titleResId, int iconResId)
	{
		mSmartActivity = smartActivity;
		mAlertDlgView = smartActivity.getLayoutInflater().inflate(layoutResId, null);
		mAlertDlg = new AlertDialog.Builder(smartActivity).setTitle(titleResId).setIcon(iconResId).setView(mAlertDlgView)
				.create();
	}

	public void showAlert(boolean cancelable)
	{
		mAlertDlg.setCancelable(cancelable);
		mAlertDlg.show();
	}

	public void dismissAlert()
	{
		if (mAlertDlg.isShowing())
			mAlertDlg.dismiss();
	}
}
