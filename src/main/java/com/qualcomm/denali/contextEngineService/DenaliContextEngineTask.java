/*
 * Starts the context engine by building a configuration, reading its configuration file and
 * starting its plugins. It then wakes any threads waiting on this object. The plugin enable and
 * disable calls block in waitForConfiguration until Start has assigned the configuration under the
 * same monitor. Start stores the context that StartHeartbeat later uses to schedule its alarm, so
 * StartHeartbeat needs Start to run first.
 */
package com.qualcomm.denali.contextEngineService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.util.Date;
import java.util.List;

public class DenaliContextEngineTask
{
	private Context context;
	private DenaliContextEngineConfiguration configuration;
	public static final PrivateLogger privateLogger =
			PrivateLoggerFactory.getLogger(DenaliContextEngineTask.class);

	public void Start(DenaliContextEngineService main, Context context)
	{
		privateLogger.debug("Start() called.");

		this.context = context;

		privateLogger.info("Starting without AllJoyn daemon ...");

		if (DeviceReady())
		{
			synchronized (this)
			{
				// The configuration is assigned before the file is read, so notifyAll releases the
				// waiters even when ReadConfigurationFile returns false and no plugins were
				// started.
				configuration =
						new DenaliContextEngineConfiguration(main, this.context);
				if (configuration.ReadConfigurationFile())
				{
					configuration.StartPlugins();
					privateLogger.debug("Started without Alljoyn");
				}
				notifyAll();
			}
		}
	}

	public void Stop()
	{
		privateLogger.debug("Stop() called." + new Date().toString());
	}

	public void OnLowMemory()
	{
		privateLogger.warn("OnLowMemory() called." + new Date().toString());
	}

	public boolean DeviceReady()
	{
		privateLogger.debug("DeviceReady() called.");
		return true;
	}

	public void StartHeartbeat()
	{
		privateLogger.info("StartHeartbeat() called.");

		// Start a periodic alarm timer to kick the service every 15 mins.
		Intent intent =
				new Intent(context, com.qualcomm.denali.contextEngineService.AlarmReceiver.class);
		// Request code 0 with FLAG_UPDATE_CURRENT yields an equal PendingIntent on each call, so
		// calling this again replaces the existing alarm instead of adding a second one.
		PendingIntent pendingIntent =
				PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// 15 * 60 * 1000 = 900,000 ms, and the first alarm is due one interval after now.
		long intervalMS = 15 * 60 * 1000L;
		AlarmManager manager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
		manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMS,
				intervalMS, pendingIntent);
	}

	public void enablePlugins(List<String> pluginNames)
	{
		this.waitForConfiguration();
		configuration.enablePlugins(pluginNames);
	}

	public void disablePlugins(List<String> pluginNames)
	{
		this.waitForConfiguration();
		configuration.disablePlugins(pluginNames);
	}

	public void disablePluginsAndDropDatabase(List<String> pluginNames)
	{
		this.waitForConfiguration();
		configuration.disablePluginsAndDropDatabase(pluginNames);
	}

	private void waitForConfiguration()
	{
		try
		{
			synchronized (this)
			{
				// Looping rather than a single wait guards against spurious wakeups; Start's
				// notifyAll ends the loop once configuration is non-null.
				while (configuration == null)
					this.wait();
			}
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag so callers can still see it after this method returns.
			Thread.currentThread().interrupt();
		}
	}

}
