package com.qualcomm.denali.contextEngineService;

import android.database.sqlite.SQLiteException;

/**
 * Deletes Bluetooth scans and connections older than the logger's logTimeWindow seconds.
 */
final class BluetoothDataPruner extends DenaliContextEngineRecurringTask
{
    private final BluetoothLogger logger;

    BluetoothDataPruner(BluetoothLogger logger)
    {
        this.logger = logger;
    }

    @Override
    public final boolean Run()
    {
        final String[] cutoff = {Long.toString(System.currentTimeMillis() / 1000 - logger.config.get("logTimeWindow"))};
        try
        {
            logger.dbAdapter._database.delete("BluetoothScanTable", "scanTimestamp<?", cutoff);
            logger.dbAdapter._database.delete("BluetoothConnectionTable", "connectionEnd<?", cutoff);
        }
        catch (SQLiteException e)
        {
            privateLogger.error("Failed to prune Bluetooth tables", e);
            return false;
        }
        return true;
    }
}
