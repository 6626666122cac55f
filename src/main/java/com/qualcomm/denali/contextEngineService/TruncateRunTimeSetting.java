package com.qualcomm.denali.contextEngineService;

/**
 * Provides long setting that specifies the time of day, in milliseconds after midnight, at which
 * the PositionLogger truncates its log. Changing it reschedules the truncation while the logger is
 * started.
 */
final class TruncateRunTimeSetting implements PositionLogger.ConfigValue
{
    private PositionLogger positionLogger;

    TruncateRunTimeSetting(PositionLogger positionLogger)
    {
        this.positionLogger = positionLogger;
    }

    @Override
    public final long getValue()
    {
        return this.positionLogger.logTruncateTask._taskRunTimeParam;
    }

    @Override
    public final void setValue(long value)
    {
        if (getValue() != value)
        {
            this.positionLogger.logTruncateTask._taskRunTimeParam = value;
            if (this.positionLogger.started)
            {
                this.positionLogger.logTruncateTask.Stop();
                this.positionLogger.logTruncateTask.Start();
            }
        }
    }
}
