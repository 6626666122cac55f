package com.qualcomm.denali.contextEngineService;

import android.content.Context;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationListener;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * Position Logger is a ContextEngine plugin that records all GPS locations.
 * Every `fixMS` milliseconds, a new gps location is recorded.
 * To read the fixes one uses PositionLogReader
 * The log file is truncated to contain `fileTimeWindow` milliseconds.
 *
 */
public class PositionLogger extends Observable implements DenaliContextEnginePlugin {

    public final static String POSITION_privateLogger_FILE_PATH = "vupositionlog";
    public final static PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(PositionLogger.class);

    private LocationManager locationManager;
    Context context;

    boolean started = false;

    /**
     * -1 means no fix is known yet.
     */
    long lastFixTime = -1;
    long lastPurgeTime = -1;

    final DenaliContextEngineRecurringTask logTruncateTask = new PositionLogTask(this);

    //check and write interfaces for config values
    interface ConfigValue {

        long getValue();

        void setValue(long value);
    }
    final ConfigValue fixIntervalSetting = new FixIntervalSetting(this);
    final ConfigValue fileTimeWindowSetting = new FileWindowSetting(this);
    final ConfigValue fixPadSetting = new FixPadSetting();
    private final ConfigValue logTruncateRunTimeSetting = new TruncateRunTimeSetting(this);
    private final ConfigValue logTruncateIntervalSetting = new TruncateIntervalSetting(this);
    private final Map<String, ConfigValue> settings = new HashMap<String, ConfigValue>();
    /**
     * Names for notifications sent to observers when a fix is received or fixes are purged from
     * the log file.
     */
    public static final String msg_LocationFixReceived = "LocationFixReceived";
    public static final String msg_LocationFileFixPurged = "LocationFileFixPurged";

    public PositionLogger() {
        // 30 minutes between fixes, 30 days of log
        this(1800000L, 2592000000L);
    }

    public PositionLogger(long fixMS, long fileWindowMS) {
        super();

        fixIntervalSetting.setValue(fixMS);
        fileTimeWindowSetting.setValue(fileWindowMS);
        // The truncate task runs with a run-time parameter of 0 every 86400000 ms, which is 24
        // hours.
        logTruncateTask._taskRunTimeParam = 0;
        logTruncateTask._taskRunIntervalMS = 86400000L; // one day
    }

    // Widened to the package so that PositionLogTask and FixLocationListener can mark changes.
    @Override
    protected synchronized void setChanged() {
        super.setChanged();
    }

    @Override
    protected void finalize() {
        stop();
    }

    /**
     * The fix interval is read at the time of this call, so the value in effect when updates are
     * requested is the one passed to the location manager.
     */
    final void requestUpdates() {
        locationManager.requestUpdates(this.locationListener, fixIntervalSetting.getValue());
    }

    final void removeUpdates() {
        locationManager.removeUpdates(locationListener);
    }

    /**
     * Field initializers run in declaration order before the constructor body. This listener
     * therefore already exists when start() registers it.
     */
    final private LocationListener locationListener = new FixLocationListener(this);

    static Closeable openFile(Context context, String name, boolean read, boolean appending) throws FileNotFoundException {
        return read
                ? context.openFileInput(name)
                : context.openFileOutput(name, appending ? Context.MODE_APPEND : 0);
    }

    @Override
    public void init(Context context, DenaliDBAdapter database) {
        locationManager = LocationFactory.theLocationFactory().createLocationManager();
        this.context = context;

        // setConfig() looks names up in this map, so it only works after init() has filled it.
        settings.put("fixMS", fixIntervalSetting);
        settings.put("fileTimeWindow", fileTimeWindowSetting);
        settings.put("fixPadMS", fixPadSetting);
        settings.put("LogTruncateRunTimeMS", logTruncateRunTimeSetting);
        settings.put("LogTruncateIntervalMS", logTruncateIntervalSetting);

        // lastFixTime is taken from the first record in the log. It stays -1 when the log is
        // missing or empty.
        PositionLogReader.PositionLocationFromFile locs = PositionLogReader.getLocations(this.context);
        if (locs.hasNext()) {
            final PositionLocation t = locs.next();
            lastFixTime = t.location().getTime();
        }
        locs.close();
    }

    @Override
    public void start() {
        // Requires init() to have created the location manager. The started flag keeps a second
        // start() from registering the listener twice.
        if (!started && locationManager != null) {
            privateLogger.debug("Starting");
            requestUpdates();

            logTruncateTask.Run();
            logTruncateTask.Start();

            started = true;
        }
    }

    @Override
    public void stop() {
        // stop() does nothing unless start() succeeded, so calling it again or from finalize() is
        // harmless.
        if (started && locationManager != null) {
            removeUpdates();

            logTruncateTask.Stop();

            started = false;
        }
    }

    public void purge() {
        try {
            // Opening for write without append empties the log but leaves the file in place.
            final FileOutputStream fos = (FileOutputStream) openFile(context, POSITION_privateLogger_FILE_PATH, false, false);

            fos.close();
            privateLogger.debug("Deleted position logs");
        } catch (FileNotFoundException fnf) {
            privateLogger.error("Error file not found", fnf);
        } catch (IOException e) {
            privateLogger.error("File I/O error", e);
        }
    }

    /**
     * Set a value by the name of the setting.
     */
    @Override
    public void setConfig(String[][] config) {
        privateLogger.debug("setConfig()");
        int len = config.length;
        for (int i = 0; i < len; i++) {
            // An unknown name makes get() return null and throws NullPointerException. Values are
            // parsed as int, so anything above 2147483647 throws NumberFormatException. For
            // example, the 30-day default of 2592000000 ms cannot be set this way.
            settings.get(config[i][0].trim()).setValue(Integer.valueOf(config[i][1].trim()));
        }
    }

    @Override
    public long process() {
        return logTruncateTask.ProcessTask();
    }

    /**
     * The destination is opened without append, so any existing content there is replaced.
     */
    static public void copyFile(Context context, String path, String dest) throws IOException {
        FileChannel src = ((FileInputStream) openFile(context, path, true, false)).getChannel();
        FileChannel dst = ((FileOutputStream) openFile(context, dest, false, false)).getChannel();

        try {
            src.transferTo(0, src.size(), dst);
        } catch (IOException e) {
            throw e;
        } finally {
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }
    }
}
