/*
 * Dialog that shows one private Place for editing and routes its three buttons back to the owning
 * list activity. showAlert stores the place and fills the fields from its name, id and attribute
 * map. Save writes the name, contact number and two audio flags back into that same Place and asks
 * the activity to update it. Delete and Map pass the place to the activity unchanged. showAlert
 * must run before any button is pressed, because every handler uses the stored place.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrizo.usercontext.protocol.Place;
import com.dorrizo.usercontext.protocol.PlaceAttributes;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.dialogs.AlertBase;
import com.lormeno.mobileapp.utilities.AppUtility;

public class GimbalEditPlaceAlert extends AlertBase {

	private EditText mNameEd;
	private TextView mId;
	private TextView mAddress;
	/**
	 * Address and radius are shown as plain text and are never written back by Save.
	 */
	private TextView mRadius;
	private EditText mContactNbr;
	private CheckBox mAudioAtPlace;
	private CheckBox mAudioLeftPlace;
	private GimbalPvtPlaceListActivity mParentActivity;
	private Place mCurPlace;

	public GimbalEditPlaceAlert(GimbalPvtPlaceListActivity parent) {
		super(parent);
		
		mParentActivity = parent;
		View view = mInflater.inflate(R.layout.gimbal_edit_place_alert, null);
		mNameEd = (EditText) view.findViewById(R.id.gimbalEditPlace_name);
		mId = (TextView) view.findViewById(R.id.gimbalEditPlace_id);
		mAddress = (TextView) view.findViewById(R.id.gimbalEditPlace_address);
		mRadius = (TextView) view.findViewById(R.id.gimbalEditPlace_radius);
		mContactNbr = (EditText) view.findViewById(R.id.gimbalEditPlace_contactNbr);
		mAudioAtPlace = (CheckBox) view.findViewById(R.id.gimbalEditPlace_audioAtPlace);
		mAudioLeftPlace = (CheckBox) view.findViewById(R.id.gimbalEditPlace_audioLeftPlace);

		// Save, Delete and Map go to the positive, neutral and negative buttons respectively.
		mBuilder.setView(view)
		.setCancelable(true)
		.setTitle("Private Place")
		.setIcon(R.drawable.ic_edit)
		.setPositiveButton(
				"Save",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						updateThisPlace();
					}
				})
				.setNeutralButton(R.string.Delete,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						deleteThisPlace();
					}
				})
				.setNegativeButton(R.string.Map,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int id) {
						showThisPlaceOnMap();
					}
				});
	}
	
	/**
	 * Attribute values are read by fixed string keys. When the place has no attribute map, the
	 * fields keep whatever text an earlier call left in them.
	 */
	public void showAlert(Place place) {
		GimbalPlaceData.logPlace(place, null);
		mCurPlace = place;
		mNameEd.setText(place.getPlaceName());
		mId.setText(""+place.getId());
		final PlaceAttributes placeAttrsObj = place.getPlaceAttributes();
		if (placeAttrsObj != null) {
			mAddress.setText(placeAttrsObj.get("gimbal_place_attr_address"));
			mRadius.setText(placeAttrsObj.get("gimbal_place_attr_radius"));
			mContactNbr.setText(placeAttrsObj.get("gimbal_place_attr_contact"));
			
			String audio = placeAttrsObj.get("gimbal_place_attr_audio_atPlace");
			// equalsIgnoreCase on the literal returns false for null, so a missing flag shows
			// unchecked. "true" and "TRUE" both check the box.
			mAudioAtPlace.setChecked("TRUE".equalsIgnoreCase(audio));
			
			audio = placeAttrsObj.get("gimbal_place_attr_audio_leftPlace");
			mAudioLeftPlace.setChecked("TRUE".equalsIgnoreCase(audio));
		}
		
		// Calls show on the builder, which creates and displays a dialog from the settings above.
		mBuilder.show();
	}
	
	/**
	 * The edit is applied to the Place object in place before the activity is told about it. A
	 * blank name aborts with a toast and changes nothing.
	 */
	private void updateThisPlace() {
		String name = mNameEd.getText().toString().trim();
		if(AppUtility.isValidString(name)) {
			mCurPlace.setPlaceName(name);
			PlaceAttributes placeAttrsObj = mCurPlace.getPlaceAttributes();
			// A place without attributes gets a fresh map attached, so the three set calls below
			// have somewhere to write.
			if (placeAttrsObj == null) {
				placeAttrsObj = new PlaceAttributes(null);
				mCurPlace.setPlaceAttributes(placeAttrsObj);
			}
			placeAttrsObj.set("gimbal_place_attr_contact", mContactNbr.getText().toString().trim());
			// String.valueOf gives "true" or "false", which showAlert reads back with its
			// case-insensitive "TRUE" check.
			placeAttrsObj.set("gimbal_place_attr_audio_atPlace", String.valueOf(mAudioAtPlace.isChecked()));
			placeAttrsObj.set("gimbal_place_attr_audio_leftPlace", String.valueOf(mAudioLeftPlace.isChecked()));
			
			mParentActivity.updatePvtPlace(mCurPlace);
		} else {
			Toast.makeText(mParentActivity, "Invalid place name.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void deleteThisPlace() {
		mParentActivity.deletePvtPlace(mCurPlace);
	}
	
	private void showThisPlaceOnMap() {
		// The map view receives a GimbalPlaceData wrapper built from the current place rather than
		// the Place itself.
		mParentActivity.showPvtPlaceInMap(new GimbalPlaceData(mCurPlace));
	}
}
