package com.zalsavo.faar.jobs;

/**
 * The job scheduler's life cycle as the service container drives it: start schedules the jobs,
 * stop cancels them, and stopPushJob runs the push registration job now.
 */
public interface LifecycleListener {
    void start();

    void stop();

    void stopPushJob();
}
