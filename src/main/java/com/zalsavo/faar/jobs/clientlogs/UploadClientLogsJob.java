/*
 * Periodic task that asks the event log processor to upload client logs, and returns from execute
 * only after await on the supplied callback returns. Anything await throws leaves execute as its
 * exception, and getName gives the fixed task name.
 */
package com.zalsavo.faar.jobs.clientlogs;

import com.ralrelix.android.task.IntervalTask;
import com.ralrelix.android.util.PreferencesHelper;
import com.ralrelix.android.util.TimeHelper;
import com.zalsavo.faar.jobs.BlockingCallback;
import com.dorrizo.usercontext.privateapi.EventLogProcessor;

/**
 * The {@link UploadClientLogsJob} uploads client logs to the server.
 */
public class UploadClientLogsJob extends IntervalTask {

	private final EventLogProcessor eventLogProcessor;

	public UploadClientLogsJob(PreferencesHelper preferences, TimeHelper timeHelper, EventLogProcessor eventLogProcessor) {
		super(preferences, timeHelper);
        this.eventLogProcessor = eventLogProcessor;
	}

	@Override
	public final void execute() throws Exception {
		BlockingCallback<String> getClientLogsWrapper = new BlockingCallback<>();

        eventLogProcessor.uploadLogsToServer(getClientLogsWrapper);

		getClientLogsWrapper.await();
	}
	
	@Override
	public final String getName() {
		return "UploadClientLogsJob";
	}
}
