/*
 * Recurring task whose Run only writes a debug log line and reports success, reading no shared
 * state and performing no computation.
 */
package com.qualcomm.denali.contextEngineService;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

class ApplicationsComputeTask extends DenaliContextEngineRecurringTask
{
	private PrivateLogger logger = PrivateLoggerFactory.getLogger(ApplicationsComputeTask.class);
	ApplicationsComputeTask()
	{
		super();
	}
	
	@Override
	public boolean Run()
	{
		logger.debug("ApplicationsComputeEngine Run()");
		return true;
	}
}
