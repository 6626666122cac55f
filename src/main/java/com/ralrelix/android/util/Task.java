package com.ralrelix.android.util;

/**
 * A unit of work that a runner runs, then reports to it as a success or a failure.
 */
public abstract class Task {
	public String getName() {
		return getClass().getSimpleName();
	}

	public abstract void run() throws Exception;

	protected void onSuccess() {
	}

	protected void onFailure(Throwable exception) {
	}
}
