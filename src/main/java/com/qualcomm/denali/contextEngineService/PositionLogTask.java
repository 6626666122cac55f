package com.qualcomm.denali.contextEngineService;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Provides scheduled task to periodically delete location log entries older than specified amount
 * of time.
 * 
 */
final class PositionLogTask extends DenaliContextEngineRecurringTask
{
    private PositionLogger positionLogger;

    PositionLogTask(PositionLogger positionLogger)
    {
        super();
        this.positionLogger = positionLogger;
    }

    @Override
    public final boolean Run()
    {
        // Fixes older than this are purged. With the default 30-day window of 2592000000 ms, a fix
        // stamped 2592000001 ms before now is dropped.
        long cutoffTime = System.currentTimeMillis() - positionLogger.fileTimeWindowSetting.getValue();

        // if no fix time is recorded or it is not older than the cut-off time, no other action is necessary
        if (positionLogger.lastFixTime <= 0 || positionLogger.lastFixTime >= cutoffTime)
        {
            return true;
        }

        try
        {
            // create new empty temporary location log file
            FileOutputStream tempFile = (FileOutputStream) PositionLogger.openFile(this.positionLogger.context,
                                                                                   "vupositionlog.tmp",
                                                                                   false, false);
            DataOutputStream tempFileOut = new DataOutputStream(new BufferedOutputStream(tempFile));

            // copy over the location log entries with timestamps more recent than cut-off time
            PositionLogReader.PositionLocationFromFile locationIterator = 
                    PositionLogReader.getLocations(this.positionLogger.context);
            // Reset so the first kept entry in read order sets lastFixTime. If nothing survives it
            // stays -1, and the early return above treats that as no recorded fix.
            this.positionLogger.lastFixTime = -1;
            while (locationIterator.hasNext())
            {
                PositionLocation location = locationIterator.next();
                if (location.location().getTime() >= cutoffTime)
                {
                    // Only the first kept entry sets lastFixTime; later ones leave it alone.
                    if (this.positionLogger.lastFixTime == -1)
                    {
                        this.positionLogger.lastFixTime = location.location().getTime();
                    }

                    (new LocationSerialHelper(location)).writeData(tempFileOut);
                }
            }
            locationIterator.close();

            // The temporary file must be fully written and closed before copyFile reads it by
            // name.
            tempFileOut.flush();
            tempFileOut.close();

            // copy temporary file contents to location log file
            PositionLogger.copyFile(this.positionLogger.context, "vupositionlog.tmp", "vupositionlog");

            // remove temporary file
            this.positionLogger.context.deleteFile("vupositionlog.tmp");

            // notify observers of this event
            this.positionLogger.setChanged();
            this.positionLogger.notifyObservers("LocationFileFixPurged");
        }
        catch (FileNotFoundException exception)
        {
            PositionLogger.privateLogger.error("File not found", exception);
        }
        catch (IOException exception)
        {
            PositionLogger.privateLogger.error("File I/O error", exception);
        }

        // Always reports true, even after an I/O error has been logged.
        return true;
    }
}
