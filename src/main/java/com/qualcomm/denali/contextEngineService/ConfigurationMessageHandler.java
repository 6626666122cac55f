package com.qualcomm.denali.contextEngineService;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the configuration's work on the thread that built it (the Denali thread): message 1
 * processes the plugins, 2 reconfigures them, 3 reconfigures them on a fresh database.
 */
final class ConfigurationMessageHandler extends Handler
{
	private final DenaliContextEngineConfiguration configuration;

	ConfigurationMessageHandler(DenaliContextEngineConfiguration configuration)
	{
		super(Looper.myLooper());
		this.configuration = configuration;
	}

	@Override
	public void handleMessage(Message message)
	{
		switch (message.what)
		{
			case 1:
				configuration.ProcessPlugins();
				break;
			case 2:
				configuration.Reconfigure();
				break;
			case 3:
				configuration.ReconfigureAndDropDatabase();
				break;
			default:
				super.handleMessage(message);
		}
	}
}
