/*
 * Keeps an activity's layout inflater and an AlertDialog builder for subclasses to configure;
 * showAlert then builds and shows the dialog.
 */
package com.lormeno.mobileapp.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;

public class AlertBase {
	protected LayoutInflater    mInflater;
	protected AlertDialog.Builder mBuilder;
	
	public AlertBase(Activity activity){
		mInflater = activity.getLayoutInflater();
		mBuilder  = new AlertDialog.Builder(activity);
	}
	
	public void showAlert(){
		mBuilder.show();
	}
}
