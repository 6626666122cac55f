package com.zalsavo.faar.service.location.airplane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalsavo.faar.service.location.AirplaneModeListener;

/**
 * Passes ACTION_AIRPLANE_MODE_CHANGED broadcasts on to the listener, using the broadcast's "state"
 * extra.
 */
public final class AirplaneModeBroadcastReceiver extends BroadcastReceiver {

	private final AirplaneModeListener listener;

	public AirplaneModeBroadcastReceiver(AirplaneModeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(intent.getAction())) {
			return;
		}
		if (intent.getBooleanExtra("state", false)) {
			listener.onAirplaneModeOn();
		} else {
			listener.onAirplaneModeOff();
		}
	}
}
