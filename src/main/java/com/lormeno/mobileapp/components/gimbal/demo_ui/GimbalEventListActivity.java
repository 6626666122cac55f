/*
 * Activity that lists the stored Gimbal event rows, newest first, one row per event. onCreate and
 * refresh both query the whole table ordered by time descending and wrap the result in a fresh
 * adapter. The adapter's getView picks the summary and message text from each row's received
 * label. The menu offers refresh and clear; clearing empties the table, empties the shared list
 * and closes the activity.
 */
package com.lormeno.mobileapp.components.gimbal.demo_ui;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.gimbal.GimbalUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

public class GimbalEventListActivity extends ListActivity {

	private GimbalEventTable mTable;
	private ArrayList<ContentValues> mValuesAL;
	private GimbalEventArrayAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixed to portrait regardless of device rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mTable = new GimbalEventTable(this);
		// time is a text column, so the descending order compares strings, which matches numeric
		// order only while every stored time has the same number of digits.
		mValuesAL = mTable.getContentValues(null, null, null, "time DESC");
		DebugLog.d("values size=" + (mValuesAL == null ? -1 : mValuesAL.size()));
		// A null result leaves the list without an adapter, so nothing is shown.
		if (mValuesAL != null) {
			mAdapter = new GimbalEventArrayAdapter(this, mValuesAL);
			setListAdapter(mAdapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.gimbal_event_list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.gimbal_menu_eventlist_refresh:
			refresh();
			result = true;
			break;
		// This case has no break and falls through into default, which only breaks, so result
		// stays true.
		case R.id.gimbal_menu_eventlist_delete:
			alertClearHistory();
			result = true;
		default:
			break;
		}

		// Unhandled items go to the superclass so the framework can still process them.
		if (result) {
			return result;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * The activity's list and the adapter's list are the same object, so clearing it in place
	 * empties what the adapter shows before notifyDataSetChanged. The activity then finishes
	 * either way.
	 */
	private void alertClearHistory() {
		new AlertDialog.Builder(GimbalEventListActivity.this)
			.setTitle(R.string.Delete)
			.setMessage(R.string.Gimbal_Delete_local_events)
			.setCancelable(true)
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					mTable.emptyTable();
					// The list can be null when the table query returned null, and a new empty
					// list is made here instead.
					if (mValuesAL == null) {
						mValuesAL = new ArrayList<ContentValues>();
					} else {
						mValuesAL.clear();
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					finish();
				}
			})
			.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			})
			.create().show();
	}
	
	/**
	 * A new adapter is built for each refresh instead of updating the old one. A null result keeps
	 * the previous list on screen.
	 */
	private void refresh() {
		mValuesAL = mTable.getContentValues(null, null, null, "time DESC");
		if (mValuesAL != null) {
			mAdapter = new GimbalEventArrayAdapter(this, mValuesAL);
			setListAdapter(mAdapter);
		}
	}
	
	///////////////////////////////////////////////////////////////////////
	//						GimbalEventArrayAdapter						 //
	///////////////////////////////////////////////////////////////////////
	private class GimbalEventArrayAdapter extends ArrayAdapter<ContentValues> {
		/**
		 * Keeps its own reference to the list it was built with, so rows are read from that list
		 * even after the activity swaps in a new one.
		 */
		private final Context mContext;
		private final ArrayList<ContentValues> mValuesAL;

		public GimbalEventArrayAdapter(Context context, ArrayList<ContentValues> valuesAL) {
			super(context, R.layout.gimbal_event_list_row, valuesAL);
			mContext = context;
			mValuesAL = valuesAL;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.gimbal_event_list_row,
					parent, false);
			TextView eventView = (TextView) rowView
					.findViewById(R.id.gimbalList_event);
			TextView timeView = (TextView) rowView
					.findViewById(R.id.gimbalList_time);
			TextView sumView = (TextView) rowView
					.findViewById(R.id.gimbalList_summary);
			TextView msgView = (TextView) rowView
					.findViewById(R.id.gimbalList_message);

			ContentValues values = mValuesAL.get(position);

			final String received = values
					.getAsString(GimbalEventTable.COL_RECEIVED);
			// These column names resolve to the GimbalEventTable in this package, where the name,
			// message and time columns carry the EV prefix.
			final String name = values.getAsString(GimbalEventTable.COL_EV_NAME);
			final String msg = values.getAsString(GimbalEventTable.COL_EV_MSG);
			final String plId = values
					.getAsString(GimbalEventTable.COL_PL_ID);
			final String plType = values
					.getAsString(GimbalEventTable.COL_PL_TYPE);
			final String evType = values
					.getAsString(GimbalEventTable.COL_EV_TYPE);
			final String time = values.getAsString(GimbalEventTable.COL_EV_TIME);

			eventView.setText(received);

			// Every insert method of the table writes the time column, so rows from those methods
			// give a parseable number here.
			final String dateTimeFmt = GimbalUtils.formDateTime(Long
					.valueOf(time));
			timeView.setText(dateTimeFmt);

			// Only place rows use the place id and type, parsed back from the text stored by
			// insertPlaceEvent. Content and request rows show name and message as stored. A row
			// with any other label leaves the summary and message views as the layout defines
			// them.
			if (GimbalEventTable.RECEIVED_GIMBAL_PLACE.equals(received)) {
				sumView.setText(GimbalUtils.formPlaceSummary(name, evType));
				msgView.setText(GimbalUtils.formPlaceMessage(name, Long.valueOf(plId), plType, evType));
			} else if (GimbalEventTable.RECEIVED_GIMBAL_CONTENT
					.equals(received)) {
				sumView.setText(name);
				msgView.setText(msg);
			} else if (GimbalEventTable.RECEIVED_GIMBAL_REQUEST
					.equals(received)) {
				sumView.setText(name);
				msgView.setText(msg);
			}

			return rowView;
		}
	}
	
	///////////////////////////////////////////////////////////////////////
	//					End of GimbalEventArrayAdapter					 //
	///////////////////////////////////////////////////////////////////////
}
