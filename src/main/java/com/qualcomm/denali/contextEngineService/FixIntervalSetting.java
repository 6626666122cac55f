package com.qualcomm.denali.contextEngineService;

/**
 * Provides long setting that specifies the minimum time, in milliseconds, between
 * location fixes saved by the PositionLogger. Changing it restarts location updates while the
 * logger is started.
 */
final class FixIntervalSetting implements PositionLogger.ConfigValue
{
    private PositionLogger positionLogger;
    private long interval;

    // uses default value of 30 minutes
    FixIntervalSetting(PositionLogger positionLogger)
    {
        this.positionLogger = positionLogger;
        this.interval = 1800000;
    }

    @Override
    public final long getValue()
    {
        return this.interval;
    }

    @Override
    public final void setValue(long value)
    {
        // An equal value is a no-op. Updates restart only while the logger is started.
        if (this.interval != value)
        {
            this.interval = value;
            if (this.positionLogger.started)
            {
                // Updates are removed and requested again so the new interval takes effect.
                positionLogger.removeUpdates();
                positionLogger.requestUpdates();
            }
        }
    }
}
