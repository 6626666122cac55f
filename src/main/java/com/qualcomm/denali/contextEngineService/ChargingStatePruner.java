package com.qualcomm.denali.contextEngineService;

import android.database.sqlite.SQLiteException;

/**
 * Trims ChargingStateTable to the newest maxEntries rows of the last retentionDays days.
 */
final class ChargingStatePruner extends DenaliContextEngineRecurringTask
{
    DenaliDBAdapter dbAdapter;
    int maxEntries;
    int retentionDays;

    @Override
    public final boolean Run()
    {
        final long cutoff = System.currentTimeMillis() / 1000 - (long) retentionDays * CommonUtils.SECONDS_PER_DAY;
        try
        {
            dbAdapter._database.delete("ChargingStateTable", "timestamp<?", new String[]{Long.toString(cutoff)});
            dbAdapter._database.execSQL("DELETE FROM ChargingStateTable WHERE rowid NOT IN"
                    + " (SELECT rowid FROM ChargingStateTable ORDER BY timestamp DESC LIMIT ?)", new Object[]{maxEntries});
        }
        catch (SQLiteException e)
        {
            privateLogger.error("Failed to prune ChargingStateTable", e);
            return false;
        }
        return true;
    }
}
