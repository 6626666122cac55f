package com.qualcomm.denali.contextEngineService;

/**
 * Provides long setting that specifies how many milliseconds earlier than the fix interval a fix
 * may come and still be saved by the PositionLogger.
 */
final class FixPadSetting implements PositionLogger.ConfigValue
{
    private long pad;

    // uses default value of 1 minute
    FixPadSetting()
    {
        this.pad = 60000;
    }

    @Override
    public final long getValue()
    {
        return this.pad;
    }

    @Override
    public final void setValue(long value)
    {
        this.pad = value;
    }
}
