package com.qualcomm.denali.contextEngineService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Heartbeat alarm target: passes the alarm on as the engine's package-limited ProcessPlugins
 * broadcast, which DenaliContextEngineConfiguration's receiver turns into a processing round.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		final Intent process = new Intent(context.getPackageName() + ".com.qualcomm.denali.ContextEngineService.ProcessPlugins");
		process.setPackage(context.getPackageName());
		context.sendBroadcast(process);
	}
}
