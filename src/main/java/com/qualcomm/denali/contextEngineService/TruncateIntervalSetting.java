package com.qualcomm.denali.contextEngineService;

/**
 * Provides long setting that specifies the time, in milliseconds, between the runs in which
 * the PositionLogger truncates its log. Changing it reschedules the truncation while the logger is
 * started.
 */
final class TruncateIntervalSetting implements PositionLogger.ConfigValue
{
    private PositionLogger positionLogger;

    TruncateIntervalSetting(PositionLogger positionLogger)
    {
        this.positionLogger = positionLogger;
    }

    @Override
    public final long getValue()
    {
        return this.positionLogger.logTruncateTask._taskRunIntervalMS;
    }

    @Override
    public final void setValue(long value)
    {
        if (getValue() != value)
        {
            this.positionLogger.logTruncateTask._taskRunIntervalMS = value;
            if (this.positionLogger.started)
            {
                this.positionLogger.logTruncateTask.Stop();
                this.positionLogger.logTruncateTask.Start();
            }
        }
    }
}
