package com.ralrelix.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * The application context, and the worker thread on which background work is run.
 */
public class ContextHelper {
	private final Context context;
	private Handler handler;

	public ContextHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * Starts the worker thread; later calls do nothing.
	 */
	public synchronized void start() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("ralrelix-worker");
			thread.start();
			handler = new Handler(thread.getLooper());
		}
	}

	public synchronized Handler getHandler() {
		start();
		return handler;
	}
}
