package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

public class ExamplePluginImpl implements DenaliContextEnginePlugin
{
	/**
	 * getClass().toString() yields "class " plus the fully qualified name. This string is the key
	 * stored in DataLoggerInfoTable.
	 */
	private final String componentName = getClass().toString();
	private final ContentValues config = new ContentValues();
	private NoOpRecurringTask dataLoggerTask;
	private NoOpRecurringTask computeTask;
	private DenaliDBAdapter dbAdapter;

	public static final PrivateLogger privateLogger =
			PrivateLoggerFactory.getLogger(ExamplePluginImpl.class);

	@Override
	public void init(Context ctx, DenaliDBAdapter adapter)
	{
		privateLogger.debug("init()");

		// Set some defaults
		config.put("computeIntervalMS", 1000 * 60 * 60 * 24); // 1 day
		config.put("computeRunTime", 0);
		config.put("computeRetryIntervalMS", 1000 * 60 * 2); // 2 mins
		config.put("dataLoggerIntervalMS", 1000 * 60 * 30); // 30 mins
		config.put("dataLoggerRunTime", 0);
		// The key is spelled "dataLoggereRetryIntervalMS", and start() reads that same spelling,
		// so setConfig must use it too.
		config.put("dataLoggereRetryIntervalMS", 1000 * 60 * 2); // 2 mins

		// Handle to database adapter
		dbAdapter = adapter;

		// Register version with module
		dbAdapter.recordComponentVersion(componentName, "1.0.0a1");

		// Create dataLogger task
		dataLoggerTask = new NoOpRecurringTask();

		// Create compute task
		computeTask = new NoOpRecurringTask();
	}

	@Override
	public void start()
	{
		privateLogger.debug("start()");

		// Initialize dataLogger task and start it
		dataLoggerTask._taskRunIntervalMS = config.getAsInteger("dataLoggerIntervalMS");
		dataLoggerTask._taskRunTimeParam = config.getAsInteger("dataLoggerRunTime");
		dataLoggerTask._taskRetryDelayMS = config.getAsInteger("dataLoggereRetryIntervalMS");
		dataLoggerTask.Start();

		// Initialize compute task and start it
		computeTask._taskRunIntervalMS = config.getAsInteger("computeIntervalMS");
		computeTask._taskRunTimeParam = config.getAsInteger("computeRunTime");
		computeTask._taskRetryDelayMS = config.getAsInteger("computeRetryIntervalMS");
		computeTask.Start();
	}

	@Override
	public void stop()
	{
		privateLogger.debug("stop()");

		// Stop both the tasks
		dataLoggerTask.Stop();
		computeTask.Stop();
	}

	@Override
	public void setConfig(String[][] pairs)
	{
		privateLogger.debug("setConfig()");

		// Configurations are in key-value pairs
		for (String[] keyValue : pairs)
		{
			// Each pair needs at least two elements. Values are stored as trimmed Strings and are
			// read back through getAsInteger.
			config.put(keyValue[0].trim(), keyValue[1].trim());
		}

		// Restart if tasks are running
		if (dataLoggerTask.isRunning() || computeTask.isRunning())
		{
			privateLogger.debug("Restarting plugin ...");

			stop();
			start();
		}
	}

	@Override
	public long process()
	{
		long timePeriodToNextProcessing;

		// Process both dataLogging and other compute related tasks
		timePeriodToNextProcessing = (Math.min(dataLoggerTask.ProcessTask(), computeTask.ProcessTask()));
		return timePeriodToNextProcessing;
	}

}
