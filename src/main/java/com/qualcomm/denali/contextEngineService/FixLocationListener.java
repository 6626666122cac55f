package com.qualcomm.denali.contextEngineService;

import com.qualcomm.denali.contextEngineService.dataAbstraction.Location;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationAndroidImpl;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationListener;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimeZone;

/**
 * Appends each fix to the PositionLogger's log file, skipping fixes that come sooner than the fix
 * interval (less the pad) after the last one saved, and tells the logger's observers.
 */
final class FixLocationListener implements LocationListener
{
    private final PositionLogger positionLogger;
    private long lastSavedTime = -1;

    FixLocationListener(PositionLogger positionLogger)
    {
        this.positionLogger = positionLogger;
    }

    @Override
    public final void onLocationChanged(Location location)
    {
        final long time = location.getTime();
        if (lastSavedTime >= 0 && time - lastSavedTime
                < positionLogger.fixIntervalSetting.getValue() - positionLogger.fixPadSetting.getValue())
        {
            return;
        }

        final LocationAndroidImpl fix = new LocationAndroidImpl(location.getProvider());
        fix.setLatitude(location.getLatitude());
        fix.setLongitude(location.getLongitude());
        fix.setTime(time);
        if (location.hasAccuracy()) fix.setAccuracy(location.getAccuracy());
        if (location.hasAltitude()) fix.setAltitude(location.getAltitude());
        if (location.hasBearing()) fix.setBearing(location.getBearing());
        if (location.hasSpeed()) fix.setSpeed(location.getSpeed());
        final PositionLocation position = new PositionLocation(fix);
        position.setTimeZoneOffset(TimeZone.getDefault().getOffset(time) / 1000);

        try
        {
            final DataOutputStream out = new DataOutputStream(new BufferedOutputStream((FileOutputStream) PositionLogger.openFile(
                    positionLogger.context, PositionLogger.POSITION_privateLogger_FILE_PATH, false, true)));
            try
            {
                new LocationSerialHelper(position).writeData(out);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            PositionLogger.privateLogger.error("File I/O error", e);
            return;
        }

        lastSavedTime = time;
        if (positionLogger.lastFixTime == -1)
        {
            positionLogger.lastFixTime = time;
        }
        positionLogger.setChanged();
        positionLogger.notifyObservers(PositionLogger.msg_LocationFixReceived);
    }
}
