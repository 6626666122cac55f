package com.lormeno.mobileapp.components.jumio;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

import java.util.Iterator;

import de.greenrobot.event.EventBus;

/**
 * ID-scan fast fill of an input component. The scan itself is done by the ID-scan (Netverify) app,
 * an outside host not bundled here: it is started for result with SCAN_ACTION, and its result
 * extras (scan field key -> value) are mapped to the component's fields through the component's
 * "fastfillMappings" (scan field key -> field name).
 */
public class JumioManager
{
	public static final String SCAN_ACTION = "com.jumio.netverify.sdk.SCAN";
	public static final int REQUEST_CODE_NETVERIFY = 1000;

	public static final String KEY_REQUEST_CODE = "Key_onActivityResult_requestCode";
	public static final String KEY_RESULT_CODE = "Key_onActivityResult_resultCode";
	public static final String KEY_DATA = "Key_onActivityResult_data";

	private final SmartModuleActivity mSmartActivity;
	private final ConfigRESTComponent mComponentConfig;

	public JumioManager(SmartModuleActivity smartActivity, ConfigRESTComponent componentConfig)
	{
		mSmartActivity = smartActivity;
		mComponentConfig = componentConfig;
	}

	public void netverifyStartScan()
	{
		try {
			mSmartActivity.startActivityForResult(new Intent(SCAN_ACTION), REQUEST_CODE_NETVERIFY);
		} catch (ActivityNotFoundException e) {
			DebugLog.ex(e, "no ID-scan app");
		}
	}

	/** The scanned values by field name, or null when the scan did not succeed. */
	public ContentValues onJumioScanResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CODE_NETVERIFY || resultCode != android.app.Activity.RESULT_OK || data == null
				|| data.getExtras() == null || mComponentConfig == null || mComponentConfig.fastfillMappings == null)
			return null;
		Bundle extras = data.getExtras();
		JSONObject mappings = mComponentConfig.fastfillMappings;
		ContentValues values = new ContentValues();
		for (Iterator<String> it = mappings.keys(); it.hasNext();) {
			String scanKey = it.next();
			String field = mappings.optString(scanKey);
			Object value = extras.get(scanKey);
			if (field.length() > 0 && value != null)
				values.put(field, value.toString());
		}
		return values;
	}

	/** Posts the activity result of a scan as a sticky ComponentEvent (JUMIO_FASTFILL_RESULT). */
	public static void postStickyBusEventForJumioResult(String source, int requestCode, int resultCode, Intent data)
	{
		Bundle b = new Bundle();
		b.putInt(KEY_REQUEST_CODE, requestCode);
		b.putInt(KEY_RESULT_CODE, resultCode);
		if (data != null && data.getExtras() != null)
			b.putBundle(KEY_DATA, data.getExtras());
		ComponentEvent.ComponentEventData eventData = new ComponentEvent.ComponentEventData();
		eventData.object = b;
		EventBus.getDefault().postSticky(new ComponentEvent(source, ComponentEvent.JUMIO_FASTFILL_RESULT, eventData));
	}

	/** Asks the input component to start a scan (ComponentEvent JUMIO_FASTFILL_START). */
	public static void postBusEventToStartJumio(String source)
	{
		EventBus.getDefault().post(new ComponentEvent(source, ComponentEvent.JUMIO_FASTFILL_START));
	}
}
