package com.ralrelix.android.task;

/**
 * Supplies the scale factor for backoff delays and receives task state-change notifications.
 */
public interface TaskCallback {
	float getScale();
	void onStateChanged();
}
