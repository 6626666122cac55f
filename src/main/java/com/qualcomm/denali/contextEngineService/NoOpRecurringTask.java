/*
 * A recurring task whose Run does nothing and always reports success.
 */
package com.qualcomm.denali.contextEngineService;

final class NoOpRecurringTask extends DenaliContextEngineRecurringTask {
    @Override
    public final boolean Run() {
        return true;
    }
}
