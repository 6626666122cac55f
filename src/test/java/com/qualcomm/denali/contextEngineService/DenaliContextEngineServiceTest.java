package com.qualcomm.denali.contextEngineService;

import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyPOI;
import static com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants.AnyTimeWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;
import com.qualcomm.denali.cxsinterface.BluetoothDevicesQueryResult;
import com.qualcomm.denali.cxsinterface.PointsOfInterestQueryResult;
import com.qualcomm.denali.cxsinterface.WifiAccessPointsQueryResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DenaliContextEngineServiceTest {
	private static final String PKG = "com.qualcomm.denali.contextEngineService.";

	private Application app;
	private DenaliContextEngineService service;

	@Before
	public void startEngine() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// No SDK service here: fixes come from the platform.
		PlatformFixes.noSdkService(app);
		service = new DenaliContextEngineService();
		service.startWithoutService(app);
		onDenali(new Runnable() {
			@Override
			public void run() {
				PlatformFixes.use(service, app);
			}
		});
	}

	@After
	public void stopEngine() {
		service.stopLooper();
	}

	/** Runs the job on the engine thread after everything queued there before it. */
	private void onDenali(final Runnable job) throws InterruptedException {
		PlatformFixes.onEngine(service, job);
	}

	private void broadcast(Intent intent) throws InterruptedException {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		onDenali(null);
	}

	@Test
	public void startRegistersEveryEnabledPluginOfTheList() {
		for (String name : Arrays.asList("PositionLogger", "ChargingStatePluginImpl", "VUInferenceEngine",
				"PointsOfInterestQueryImpl", "ContactsPluginImpl", "WifiLogger", "WIFIAccessPointsQueryImpl",
				"BluetoothLogger", "BluetoothDevicesQueryImpl")) {
			assertNotNull(name, service.getPlugin(PKG + name));
		}
		assertNull(service.getPlugin(PKG + "ExamplePluginImpl"));
	}

	@Test
	public void chargingStateIsStoredOnlyWhenThePlugStateChanges() throws Exception {
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Denali").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "ChargingStateTable"));
		db.close();
	}

	@Test
	public void wifiAndBluetoothLoggersStoreWhatAScanReports() throws Exception {
		ScanResult accessPoint = new ScanResult();
		accessPoint.BSSID = "00:11:22:33:44:55";
		accessPoint.SSID = "Home";
		accessPoint.level = -50;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(accessPoint));
		broadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:FF");
		broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_NAME, "Headset").putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));

		WifiAccessPointsQueryResult wifi = ((WIFIAccessPointsQueryImpl) service.getPlugin(PKG + "WIFIAccessPointsQueryImpl"))
				.GetTopWifiAccessPointsByTimesScanned(AnyPOI, AnyTimeWindow, -1);
		assertEquals(1, wifi.results.length);
		assertEquals("00:11:22:33:44:55", wifi.results[0].address);
		assertEquals("Home", wifi.results[0].SSID);
		assertEquals(1, wifi.results[0].count);

		BluetoothDevicesQueryResult bluetooth = ((BluetoothDevicesQueryImpl) service.getPlugin(PKG + "BluetoothDevicesQueryImpl"))
				.GetTopBluetoothDevicesByTimesScanned(AnyPOI, AnyTimeWindow, -1);
		assertEquals(1, bluetooth.results.length);
		assertEquals("AA:BB:CC:DD:EE:FF", bluetooth.results[0].address);
		assertEquals("Headset", bluetooth.results[0].name);
	}

	@Test
	public void pointsOfInterestComeFromStoredPositions() throws Exception {
		PlatformFixes.learnPlaces(app, service);

		PointsOfInterestQueryResult top = ((PointsOfInterestQueryImpl) service.getPlugin(PKG + "PointsOfInterestQueryImpl"))
				.GetTopPointsOfInterest(AnyTimeWindow, 0, 3, -1);
		assertEquals(2, top.results.length);
		assertEquals(4, top.results[0].numPoints);
		assertEquals(37.0, top.results[0].Centroid.dLatitude, 0.001);
		assertEquals(-122.0, top.results[0].Centroid.dLongitude, 0.001);
		assertEquals(1, top.results[1].numPoints);
		assertTrue(((PointsOfInterestQueryImpl) service.getPlugin(PKG + "PointsOfInterestQueryImpl"))
				.getPointOfInterestVisits(top.results[0].id).length > 0);
	}

	@Test
	public void enablingAPluginStartsIt() throws Exception {
		service.enablePlugins(Arrays.asList(PKG + "ExamplePluginImpl"));
		onDenali(null);
		onDenali(null);
		assertNotNull(service.getPlugin(PKG + "ExamplePluginImpl"));
	}

	@Test
	public void disabledPluginsLeaveTheEngineAndDroppingTheDataStartsFreshOnes() throws Exception {
		service.disablePlugins(Arrays.asList(PKG + "WifiLogger"));
		onDenali(null);
		onDenali(null);
		assertNull(service.getPlugin(PKG + "WifiLogger"));

		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
		DenaliContextEnginePlugin charging = service.getPlugin(PKG + "ChargingStatePluginImpl");
		service.disablePluginsAndDropDatabase(Arrays.asList(PKG + "PositionLogger"));
		onDenali(null);
		onDenali(null);
		assertNull(service.getPlugin(PKG + "PositionLogger"));
		assertNull(service.getPlugin(PKG + "WifiLogger"));
		assertNotSame(charging, service.getPlugin(PKG + "ChargingStatePluginImpl"));

		// Only the fresh charging plugin hears the next broadcast, and stores it in the new database.
		broadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Denali").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "ChargingStateTable"));
		db.close();
	}

	@Test
	public void chargingStatePrunerKeepsTheNewestRowsOfTheWindow() {
		long now = System.currentTimeMillis() / 1000;
		ChargingStatePruner pruner = new ChargingStatePruner();
		pruner.dbAdapter = new DenaliDBAdapter(app, null).open();
		pruner.maxEntries = 10;
		pruner.retentionDays = 60;
		SQLiteDatabase db = pruner.dbAdapter._database;
		DBUtil.create(db, "ChargingStateTable", DenaliContextEngineConstants.ChargingStateTableSchema);
		db.delete("ChargingStateTable", null, null);
		for (long age : new long[]{61L * 86400, 3000, 2000, 1000}) {
			db.execSQL("INSERT INTO ChargingStateTable (state, timestamp) VALUES (1, ?)", new Object[]{now - age});
		}
		assertTrue(pruner.Run());
		assertEquals(3, DatabaseUtils.queryNumEntries(db, "ChargingStateTable"));
		pruner.maxEntries = 2;
		assertTrue(pruner.Run());
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "ChargingStateTable", "timestamp>=?", new String[]{Long.toString(now - 2000)}));
		assertEquals(2, DatabaseUtils.queryNumEntries(db, "ChargingStateTable"));
	}
}
