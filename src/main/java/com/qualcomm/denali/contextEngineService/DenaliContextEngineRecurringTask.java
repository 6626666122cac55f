package com.qualcomm.denali.contextEngineService;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.util.Date;

/**
 * Base for a task that runs on a schedule. Subclasses override Run(). Start() picks the first run
 * time, and ProcessTask() runs the task when it is due and returns the next run time.
 */
public class DenaliContextEngineRecurringTask {
    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(DenaliContextEngineRecurringTask.class);

    // Configuration parameters.  Set these to change task behavior.
    public long _taskRunTimeParam = 0;
    /**
     * Also the step Start() uses to move the first run past the current time.
     */
    public long _taskRunIntervalMS = 60000L * 60 * 24;  // run once a day
    /**
     * Used instead of the interval whenever Run() returns false.
     */
    public long _taskRetryDelayMS = 60000L * 60 * 2;    // retry once every 2 hours

    private long nextRunTime = -1;              // next time to schedule task.  Set to -1 if not running.

    public void Start() {
        if(isRunning()) {
            privateLogger.warn("Start() called on already running task.");
        } else {
            privateLogger.debug("Start()");

            // -1 means run at once. Any other value is an offset in ms after local midnight, so
            // the default 0 means midnight.
            if(-1 == _taskRunTimeParam) {
                nextRunTime = 0;
                privateLogger.debug("First scheduled run: immediately");
            } else {
                // Set first runtime to next occurance of set run time parameter (milliseconds per day from midnight)
                long currentTime = System.currentTimeMillis();
                Date calculatedRunTime = new Date(currentTime);
                // Hours, minutes and seconds are cleared in local time but milliseconds are not.
                // The base is therefore midnight plus the current millisecond fraction, 0 to 999
                // ms.
                calculatedRunTime.setHours(0);
                calculatedRunTime.setMinutes(0);
                calculatedRunTime.setSeconds(0);
                // With _taskRunTimeParam = 3,600,000 (01:00) and the time now 14:00, this gives
                // today's 01:00. The loop then moves that to tomorrow's 01:00 using the one-day
                // interval.
                long initialRunTime = calculatedRunTime.getTime() + _taskRunTimeParam;

                // move the first run forward by whole intervals until it is no longer in the past
                while(initialRunTime < currentTime) {
                    // The loop ends only if _taskRunIntervalMS is positive.
                    initialRunTime += _taskRunIntervalMS;
                }

                nextRunTime = initialRunTime;
                Date nextRunDate = new Date(nextRunTime);
                privateLogger.debug("First scheduled run: " + nextRunDate.toGMTString() + " (" + nextRunTime + "ms unix time)");
            }
        }
    }

    public long ProcessTask() {
        // The current time must be strictly later than nextRunTime. A stopped task (-1) passes
        // too, so calling this after Stop() runs the task and sets a new positive run time.
        if (System.currentTimeMillis() > nextRunTime) {
            if (Run()) {
                privateLogger.debug("Run successful.");
                // The next run counts from when Run() finished, so each run's duration pushes
                // later runs back.
                nextRunTime = System.currentTimeMillis() + _taskRunIntervalMS;
            } else {
                privateLogger.warn("Run did not complete.  Retry!");
                // if the run fails, retry.
                nextRunTime = System.currentTimeMillis() + _taskRetryDelayMS;
            }
        }

        Date nextRunDate = new Date(nextRunTime);
        privateLogger.debug("Next scheduled run: " + nextRunDate.toGMTString() + " (" + nextRunTime + "MS unix time)");
        return nextRunTime;
    }

    public void Stop() {
        if(!isRunning()) {
            privateLogger.warn("Stop() called on already stopped task.");
        } else {
            privateLogger.debug("Stop()");
            nextRunTime = -1;
        }
    }

    public boolean isRunning() {
        // 0 counts as running, and Start() uses it for an immediate first run.
        return (nextRunTime >= 0);
    }

    public boolean Run() {
        privateLogger.error("Generic Run() called.  Did you forget to override Run() in your implementation?");
        // Returning true makes ProcessTask() wait a full interval rather than retry.
        return true;        // generic run reports success
    }
}
