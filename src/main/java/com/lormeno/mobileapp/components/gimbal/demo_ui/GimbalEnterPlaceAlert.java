/*
 * Dialog for typing a private place's name, radius, latitude and longitude by hand. showAlert can
 * prefill the four fields from an existing GimbalPlaceData. On Add, all four are trimmed, checked
 * for blanks and parsed, and only a complete, parseable set is turned into a new GimbalPlaceData
 * and handed to the parent activity's createPvtPlace.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.dialogs.AlertBase;
import com.lormeno.mobileapp.utilities.AppUtility;

public class GimbalEnterPlaceAlert extends AlertBase {
	
	private GimbalPvtPlaceListActivity mParent;
	private EditText mNameEd;
	private EditText mRadiusEd;
	private EditText mLatEd;
	private EditText mLngEd;

	public GimbalEnterPlaceAlert(GimbalPvtPlaceListActivity parent) {
		super(parent);
		mParent = parent;
		ViewGroup viewGroup = null;
		View view = mInflater.inflate(R.layout.gimbal_enter_place_alert, viewGroup);
		mNameEd = (EditText)view.findViewById(R.id.gimbalEnterPlace_name);
		mLatEd = (EditText)view.findViewById(R.id.gimbalEnterPlace_latitude);
		mLngEd = (EditText)view.findViewById(R.id.gimbalEnterPlace_longitude);
		mRadiusEd = (EditText)view.findViewById(R.id.gimbalEnterPlace_radius);
		
		// Replaces the builder held by the base class with a fresh one bound to the parent
		// activity, and the view and buttons are then set on this new builder.
		mBuilder = new AlertDialog.Builder(parent);
		
		mBuilder.setView(view)
		.setCancelable(false)
		.setTitle("Enter Manually")
		.setPositiveButton(R.string.Add,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						onSavePressed();
					}
				})
				.setNegativeButton(R.string.Cancel,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * A null argument shows the fields as they are. The radius is filled only when it is positive,
	 * while latitude and longitude are always written, so 0.0 appears as "0.0".
	 */
	public void showAlert(GimbalPlaceData pvtPlace) {
		if (pvtPlace != null) {
			mNameEd.setText(pvtPlace.mName);
			if (pvtPlace.mRadious > 0) {
				mRadiusEd.setText(String.valueOf(pvtPlace.mRadious));
			}
			mLatEd.setText(String.valueOf(pvtPlace.mLaditude));
			mLngEd.setText(String.valueOf(pvtPlace.mLongitude));
		}
		mBuilder.show();
	}
	
	private void onSavePressed() {
		String name = validateInput(mNameEd);
		String radius = validateInput(mRadiusEd);
		String lat = validateInput(mLatEd);
		String lng = validateInput(mLngEd);
		// All four fields must be present. Any blank field shows the same toast as a parse
		// failure.
		if (AppUtility.isValidString(name) && AppUtility.isValidString(lat) && AppUtility.isValidString(lng) && AppUtility.isValidString(radius)) {
			GimbalPlaceData pvtPlace;
			try {
				// Radius must parse as an int and the coordinates as doubles. For example "100",
				// "37.5" and "-122.1" pass, while a radius of "1.5" throws and only the toast is
				// shown. The address is passed as null and the remaining arguments as fixed
				// values.
				pvtPlace = new GimbalPlaceData(name, null, 
						Integer.valueOf(radius),
						Double.valueOf(lat),
						Double.valueOf(lng),
						0, null, false, false);
			} catch (NumberFormatException e) {
				Toast.makeText(mParent, "Invalid data", Toast.LENGTH_SHORT).show();
				return;
			}
			mParent.createPvtPlace(pvtPlace);
		} else {
			Toast.makeText(mParent, "Invalid data", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Collapses blank input to null after trimming, so the caller has a single invalid value to
	 * test.
	 */
	private String validateInput(EditText ed) {
		String txt = ed.getText().toString().trim();
		if (AppUtility.isValidString(txt) == false) {
			txt = null;
		}
		return txt;
	}

}
