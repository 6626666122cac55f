package com.qualcomm.denali.contextEngineService;

import android.database.sqlite.SQLiteException;

/**
 * Deletes Wi-Fi scans and connections older than the logger's logTimeWindow seconds.
 */
final class WifiDataPruner extends DenaliContextEngineRecurringTask
{
    private final WifiLogger logger;

    WifiDataPruner(WifiLogger logger)
    {
        this.logger = logger;
    }

    @Override
    public final boolean Run()
    {
        final String[] cutoff = {Long.toString(System.currentTimeMillis() / 1000 - logger.settings.get("logTimeWindow"))};
        try
        {
            logger.dbAdapter._database.delete("WifiScanTable", "scanTimestamp<?", cutoff);
            logger.dbAdapter._database.delete("WifiConnectionTable", "connectionEnd<?", cutoff);
        }
        catch (SQLiteException e)
        {
            privateLogger.error("Failed to prune Wifi tables", e);
            return false;
        }
        return true;
    }
}
