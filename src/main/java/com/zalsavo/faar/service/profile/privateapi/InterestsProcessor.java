/*
 * Contract for switching interest profiling by a permission flag and a separate runnable flag,
 * each with its own getter.
 */
package com.zalsavo.faar.service.profile.privateapi;

public interface InterestsProcessor {
    void setPermissionState(boolean permissionState);

    boolean isProfilingAllowed();

    void setRunnable(boolean enable);

    boolean isRunnable();
}
