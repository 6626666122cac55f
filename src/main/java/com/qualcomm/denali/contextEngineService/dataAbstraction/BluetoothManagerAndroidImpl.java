package com.qualcomm.denali.contextEngineService.dataAbstraction;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Starts discovery on the device's adapter and passes found devices and ACL connection changes to
 * the listeners. Like WifiManagerAndroidImpl, the receiver is registered only while there are
 * listeners.
 */
public class BluetoothManagerAndroidImpl extends BluetoothManager {
	private final Context context;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null) {
				return;
			}
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				updateDeviceFound(device.getAddress(), intent.getStringExtra(BluetoothDevice.EXTRA_NAME),
						intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				updateConnectionStateChanged(BluetoothListener.ConnectionState.CONNECTED, device.getAddress());
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				updateConnectionStateChanged(BluetoothListener.ConnectionState.DISCONNECTED, device.getAddress());
			}
		}
	};

	public BluetoothManagerAndroidImpl(Context context) {
		this.context = context;
	}

	/**
	 * Does nothing without an enabled adapter or without the permission to scan.
	 */
	@Override
	public void startScan() {
		android.bluetooth.BluetoothManager manager =
				(android.bluetooth.BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
		BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
		try {
			if (adapter != null && adapter.isEnabled()) {
				adapter.startDiscovery();
			}
		} catch (SecurityException e) {
			// no Bluetooth permission: no scan
		}
	}

	@Override
	public void registerListener(BluetoothListener l) {
		boolean empty = _listeners.isEmpty();
		super.registerListener(l);
		if (empty && !_listeners.isEmpty()) {
			IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
			filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			context.registerReceiver(receiver, filter);
		}
	}

	@Override
	public void unregisterListener(BluetoothListener l) {
		boolean empty = _listeners.isEmpty();
		super.unregisterListener(l);
		if (!empty && _listeners.isEmpty()) {
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * The constructor installs the new object as the global instance.
	 */
	public static void createNewManager(Context context) {
		new BluetoothManagerAndroidImpl(context);
	}
}
