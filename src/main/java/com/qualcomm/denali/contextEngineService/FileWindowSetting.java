package com.qualcomm.denali.contextEngineService;

/**
 * Provides long setting that specifies the length of time, in milliseconds, that
 * the PositionLogger will maintain location fixes. After this time, older fixes will be deleted
 * from the location cache. Updates to this setting have immediate effect.
 */
final class FileWindowSetting implements PositionLogger.ConfigValue
{
    private PositionLogger positionLogger;
    private long window;

    // uses default value of 30 days
    FileWindowSetting(PositionLogger positionLogger)
    {
        this.positionLogger = positionLogger;
        // 30 × 86400000 ms; the L suffix is needed because this exceeds the int range.
        this.window = 2592000000L;
    }

    @Override
    public final long getValue()
    {
        return this.window;
    }

    @Override
    public final void setValue(long value)
    {
        // if setting has changed, run truncation task
        if (this.window != value)
        {
            this.window = value;
            // Runs the purge right away on the caller's thread. Fixes dropped when the window
            // shrinks are not restored if it grows again.
            this.positionLogger.logTruncateTask.Run();
        }
    }
}
