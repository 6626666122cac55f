/*
 * Extends the detail component for forms whose values come from its canvas view, with reset and
 * clear going straight to that view. When the app credentials enable Jumio fast fill and the
 * config has fast-fill mappings, event 7 saves the current field values and starts a scan, and
 * event 8 merges the scan result into those saved values and writes them back to the canvas. The
 * saved values live in a static field so they survive while the scan runs, are reapplied after
 * each load, and are dropped in onDestroy.
 */
package com.lormeno.mobileapp.components.framework;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.jumio.JumioManager;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.Set;

/**
 * Detail component that collects user input, with optional Jumio fast fill of the input fields.
 */

public class InputComponent extends DetailComponent {

	private JumioManager mJumioMgr;
	/**
	 * Static, so a snapshot taken by one instance is seen by any other InputComponent until some
	 * instance is destroyed.
	 */
	private static ContentValues sCanvasViewContentValues;

	public static Component newInstance() {
		DebugLog.method(7);
		Bundle args = new Bundle();
		DebugLog.d(args);
		Component component = new InputComponent();
		component.setArguments(args);
		return component;
	}

	@Override
	public void reset() {
		if (this.mCanvasView != null)
			this.mCanvasView.resetContentValues();
	}

	@Override
	public void clear() {
		if (this.mCanvasView != null)
			this.mCanvasView.clearContentValues();
	}

	@Override
	protected ContentValues getInputContentValues() {
		// Returns null when the canvas view has not been created yet.
		return (this.mCanvasView != null) ? this.mCanvasView.getContentValues() : null;
	}

	@Override
	protected boolean isInputComponent() {
		return true;
	}

	@Override
	public void showEmptyView() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When any condition fails, mJumioMgr stays null and both Jumio events below do nothing.
		if (SmartApplication.sAppCredentials.isJumioFastFillEnabledInApp() && this.mComponentConfig != null && this.mComponentConfig.fastfillMappings != null)
			this.mJumioMgr = new JumioManager(this.mSmartActivity, this.mComponentConfig);
	}

	@Override
	public void onDestroy() {
		sCanvasViewContentValues = null;

		super.onDestroy();
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {
		super.onLoadFinished(loader, data);
		// A reload rebuilds the canvas, so values from an earlier scan are put back after the base
		// class finishes loading.
		if (this.mJumioMgr != null && sCanvasViewContentValues != null)
			this.mCanvasView.setJumioValues(sCanvasViewContentValues);
	}

	@Override
	public void onEventMainThread(ComponentEvent componentEvent) {
		if (componentEvent != null) {
			// Removing the sticky event stops EventBus from delivering it again to later
			// subscribers.
			this.mEventBus.removeStickyEvent(componentEvent);
			switch (componentEvent.type) {
				case 7: // start a Jumio scan
					if (this.mJumioMgr != null) {
						// The snapshot is taken before the scan starts so the user's typed values
						// can be merged with the scan result.
						sCanvasViewContentValues = this.mCanvasView.getJumioContentValues();
						this.mJumioMgr.netverifyStartScan();
					}
					break;
				case 8: { // activity result of the Jumio scan
					Bundle b = null;
					// The bundle carries the activity-result arguments; the result Intent is
					// rebuilt from its nested data bundle, or stays null if there is none.
					if (this.mJumioMgr != null && componentEvent.getData() != null && (b = (Bundle) componentEvent.getData().object) != null) {
						final int requestCode = b.getInt("Key_onActivityResult_requestCode");
						final int resultCode = b.getInt("Key_onActivityResult_resultCode");
						Intent data = null;
						Bundle dataBundle = b.getBundle("Key_onActivityResult_data");
						if (dataBundle != null) {
							data = new Intent();
							data.putExtras(dataBundle);
						}
						ContentValues jumoRequiredFieldsContentValues = this.mJumioMgr.onJumioScanResult(requestCode, resultCode, data);
						if (jumoRequiredFieldsContentValues != null) {
							// If no snapshot exists, for example after onDestroy cleared it, the
							// current canvas values are taken instead.
							if (sCanvasViewContentValues == null)
								sCanvasViewContentValues = this.mCanvasView.getJumioContentValues();
							updatesCanvasViewContentValuesWithJumioResult(jumoRequiredFieldsContentValues);
							this.mCanvasView.setJumioValues(sCanvasViewContentValues);
						}
					}
					break;
				}
				default:
					super.onEventMainThread(componentEvent);
					break;
			}
		}
	}

	/**
	 * Copy the non-empty Jumio scan results into the saved canvas content values, key by key.
	 */
	private static void updatesCanvasViewContentValuesWithJumioResult(ContentValues jumoRequiredFieldsContentValues) {

		// Only non-empty scan values overwrite: scanning {name: "A", dob: ""} over {name: "", dob:
		// "X"} gives {name: "A", dob: "X"}.
		if (sCanvasViewContentValues != null && jumoRequiredFieldsContentValues != null) {
			Set<String> keys = jumoRequiredFieldsContentValues.keySet();
			for (String k : keys) {
				String value = jumoRequiredFieldsContentValues.getAsString(k);
				if (!TextUtils.isEmpty(value))
					sCanvasViewContentValues.put(k, value);
			}
		}
	}

}
