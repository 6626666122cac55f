/*
 * Dialog that collects a private place's name, address and radius and passes the result to a
 * listener. A single GimbalPlaceData is built in the constructor and filled in two stages. The
 * showAlert overloads copy coordinates, and optionally a name, address and radius, into it and
 * into the edit fields. Pressing OK then reads the fields back and validates them. The listener is
 * called only when the name, address and radius are all present and the radius parses as an
 * integer.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.dialogs.AlertBase;
import com.lormeno.mobileapp.utilities.AppUtility;

public class GimbalCreatePlaceAlert extends AlertBase {
	
	private GimbalPvtPlaceListActivity mParent;
	private GimbalCreatePlaceAlertListener mListener;
	private EditText mNameEd;
	private EditText mAddressEd;
	private EditText mRadiusEd;
	private GimbalPlaceData mPlaceData;
	
	public interface GimbalCreatePlaceAlertListener{
		public void onCreatePrivatePlace(GimbalPlaceData data);
	}

	public GimbalCreatePlaceAlert(GimbalPvtPlaceListActivity parent,
			GimbalCreatePlaceAlertListener listener) {
		super(parent);
		mParent = parent;
		mListener = listener;
		// Shared by every showAlert call and by createThisPlace, so values from an earlier show
		// stay unless overwritten.
		mPlaceData = new GimbalPlaceData();
		
		final ViewGroup viewGroup= null;
		View view = mInflater.inflate(R.layout.gimbal_add_place_alert, viewGroup);
		mNameEd = (EditText)view.findViewById(R.id.gimbalAddPlace_name);
		mAddressEd = (EditText)view.findViewById(R.id.gimbalAddPlace_address);
		mRadiusEd = (EditText)view.findViewById(R.id.gimbalAddPlace_radius);

		mBuilder
		.setView(view)
		.setIcon(R.drawable.ic_add)
		.setCancelable(false)
		.setTitle("Private Place")
		.setPositiveButton(R.string.OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						createThisPlace();
					}
				})
				.setNegativeButton(R.string.Cancel,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
					}
				});
	}

	/**
	 * Coordinates are not editable here; they come only from the caller and are kept for the OK
	 * handler.
	 */
	public void showAlert(double userLat, double userLng) {
		mPlaceData.mLaditude = userLat;
		mPlaceData.mLongitude = userLng;
		showAlert();
	}
	
	public void showAlert(String userAdd, double userLat, double userLng) {
		// A blank or invalid address leaves both the stored address and the field unchanged.
		if (AppUtility.isValidString(userAdd)) {
		mPlaceData.mAddress = userAdd;
		mAddressEd.setText(userAdd);
		}	
		this.showAlert(userLat, userLng);
	}
	
	public void showAlert(GimbalPlaceData placeData) {
		if (AppUtility.isValidString(placeData.mName)) {
			mPlaceData.mName = placeData.mName;
			mNameEd.setText(placeData.mName);
		}
		// A radius of zero or less is treated as absent, so the field keeps its previous text.
		if (placeData.mRadious > 0) {
			mPlaceData.mRadious = placeData.mRadious;
			mRadiusEd.setText(String.valueOf(placeData.mRadious));
		}
		showAlert(placeData.mAddress, placeData.mLaditude, placeData.mLongitude);
	}
	
	/**
	 * Name and address must be non-blank after trimming. The radius must also be non-blank and
	 * parse as an int: "50" gives 50, while "5.5" throws NumberFormatException and only a toast is
	 * shown.
	 */
	private void createThisPlace() {
		mPlaceData.mName = mNameEd.getText().toString().trim();
		mPlaceData.mAddress = mAddressEd.getText().toString().trim();
		if (AppUtility.isValidString(mPlaceData.mName) == false || AppUtility.isValidString(mPlaceData.mAddress) == false) {
			Toast.makeText(mParent, "Invalid data", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The radius is checked after name and address, so an empty radius still fails even when
		// both of those are valid.
		String txt = mRadiusEd.getText().toString().trim();
		if (AppUtility.isValidString(txt)) {
			try {
				mPlaceData.mRadious = Integer.valueOf(txt);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Toast.makeText(mParent, "Invalid data", Toast.LENGTH_SHORT).show();
				return;
			}
			
			mListener.onCreatePrivatePlace(mPlaceData);
		} else {
			Toast.makeText(mParent, "Invalid data", Toast.LENGTH_SHORT).show();
		}
	}
}
