package com.lormeno.mobileapp.services.sync_svr;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

/**
 * Uploads rows created, changed or deleted on the device to the back office: while it runs, a
 * worker thread goes through the flex modules (FlexModulesTable) every SYNC_INTERVAL_MS and on each
 * start, and hands each to DCMSyncModuleWrapper, when the device is online.
 */
public class DCMSyncRemoteSvrService extends Service
{
	public static final String KEY_SERVICE_NAME = "key_service_name";
	public static final long SYNC_INTERVAL_MS = 60 * 1000L;

	private static volatile boolean sRunning;
	private static volatile Thread sWorker;

	public static void startSyncServerService(Context context, String name)
	{
		Intent intent = new Intent(context, DCMSyncRemoteSvrService.class);
		intent.putExtra(KEY_SERVICE_NAME, name);
		context.startService(intent);
	}

	public static synchronized void stopSyncServerService()
	{
		sRunning = false;
		if (sWorker != null)
			sWorker.interrupt();
		sWorker = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		synchronized (DCMSyncRemoteSvrService.class) {
			if (sWorker == null) {
				sRunning = true;
				sWorker = new Thread(new Runnable() {
					@Override
					public void run() {
						syncLoop();
					}
				}, intent == null ? "dcm_sync_remote_server" : intent.getStringExtra(KEY_SERVICE_NAME));
				sWorker.start();
			} else {
				sWorker.interrupt(); // a start after a change on the device syncs now
			}
		}
		return START_STICKY;
	}

	private void syncLoop()
	{
		Thread self = Thread.currentThread();
		while (sRunning && sWorker == self) {
			syncOnce(this);
			try {
				Thread.sleep(SYNC_INTERVAL_MS);
			} catch (InterruptedException e) {
				// woken by a start, or by stopSyncServerService, which ends the loop
			}
		}
		if (sWorker == null)
			stopSelf();
	}

	/** One pass over the flex modules; nothing is sent while offline. */
	static void syncOnce(Context context)
	{
		if (!AppUtility.isNetworkConnected(context))
			return;
		ArrayList<ContentValues> modules = FlexModulesTable.getInstance(context).getAllModules();
		if (modules == null)
			return;
		for (ContentValues module : modules) {
			try {
				new DCMSyncModuleWrapper(context).syncRemoteServer(module);
			} catch (RuntimeException e) {
				DebugLog.ex(e, "sync of module failed", module);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		stopSyncServerService();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
