/*
 * Provides a charging-state plugin and static helpers that turn the logged history into charging
 * durations. init creates a data logger and a pruning task that share the database adapter. start
 * hands the context to the logger and starts both. stop stops both, and process delegates to the
 * pruner. setConfig merges string settings and, if either part is running, restarts only the
 * pruner with the new values. The helpers load the ordered history once. CalculateChargeTime then
 * sums charging seconds for one interval, and the location-cluster and weekly-window variants call
 * it for each sub-interval and add the results up.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;

import java.util.Iterator;
import java.util.Vector;

public class ChargingStatePluginImpl implements DenaliContextEnginePlugin
{
    /**
     * Class Declarations
     */
    public static class ChargingStateQueryServiceHelper
    {
        /**
         * A plugged state together with the time in seconds when it took effect.
         */
        public static class ChargeEvent
        {
            public int nChargeState;
            public int nTimestamp;
        }

        public static class TimeInterval
        {
            public int nStartTime;
            public int nEndTime;

            public TimeInterval( int start, int end )
            {
                nStartTime = start;
                nEndTime = end;
            }
        }

        /**
         * The result of the charge-time helpers. nStatus is 0 after CalculateChargeTime, stays 1
         * in the location variant when no overlapping duration was processed, and is 3 or 4 when
         * the duration query could not be built or failed.
         */
        public static class ChargeTime
        {
            public int nChargingSeconds = 0;
            public int nObservedSeconds = 0;
            public int nStatus = 0;
        }

        /**
         * Static member data
         */
        public static final String[] projection = { "state", "timestamp" };

        /**
         * Static methods
         */
        public static Vector<ChargeEvent> CacheChargeStateHistory( DenaliDBAdapter dbAdapter )
        {
            // Returns the history in timestamp order, with runs of the same state collapsed to
            // their first row. On a query failure it returns an empty or partly filled vector.
            Vector<ChargeEvent> cache = new Vector<ChargeEvent>();

            // "2 ASC" sorts by the second projected column, timestamp. GetInitialChargeState and
            // CalculateChargeTime rely on this order because they stop at the first event past
            // their bound.
            String query = SQLiteQueryBuilder.buildQueryString( false, "ChargingStateTable", projection, null /* selection */, null /* groupby */, null /* having */, "2 ASC", null /* limit */);

            if( null != query )
            {
                privateLogger.debug( "Running query: " + query );

                try
                {
                    Cursor cursor = dbAdapter._database.rawQuery( query, null );

                    // Starting from -1 makes the first row always produce an event. For example,
                    // states 0,0,1,1,0 give the events 0,1,0, each carrying the timestamp of the
                    // first row in its run.
                    int lastState = -1;
                    ChargeEvent ce;

                    if( cursor.moveToFirst() )
                    {
                        int count = cursor.getCount();
                        if( 0 != count )
                        {
                            for( int i = 0; i<count; i++ )
                            {
                                int nCurrentState = cursor.getInt( 0 );
                                if( nCurrentState != lastState )
                                {
                                    ce = new ChargeEvent();
                                    ce.nChargeState = nCurrentState;
                                    ce.nTimestamp = cursor.getInt( 1 );
                                    cache.add( ce );
                                }
                                cursor.moveToNext();
                                lastState = nCurrentState;
                            }
                        }
                    }
                    cursor.close();
                }
                catch( SQLiteException e )
                {
                    privateLogger.error( "Error in charging state table query", e );
                }
            }
            else
            {
                privateLogger.error( "Query string could not be built." );
            }

            return cache;
        }

        /**
         * Uses integer division, which truncates. For example, 45 of 60 gives 75 and 1 of 3 gives
         * 33. A zero in either argument returns 0 instead of dividing.
         */
        public static int TimeToPercentage( int nPartialTime, int nTotalTime )
        {
            return ( 0 == nPartialTime || 0 == nTotalTime ) ? 0 : nPartialTime * 100 / nTotalTime;
        }

        /**
         * Returns null for an empty cache. Otherwise the range runs from the first event's
         * timestamp to the last, which are the minimum and maximum only because the cache is
         * sorted.
         */
        public static TimeInterval GetObservedDataRange( Vector<ChargeEvent> cache )
        {
            TimeInterval observedRange = null;

            if( cache.size() > 0 )
            {
                ChargeEvent ceFirst = cache.firstElement();
                ChargeEvent ceLast = cache.lastElement();

                if( null != ceFirst && null != ceLast )
                {
                    int nMinTime = ceFirst.nTimestamp;
                    int nMaxTime = ceLast.nTimestamp;

                    observedRange = new TimeInterval( nMinTime, nMaxTime );
                }
            }
            return observedRange;
        }

        /**
         * Finds the state in force just before nStartTime: the last event strictly earlier, or 0
         * if there is none. With events (0,100),(1,200),(0,300), a start of 250 gives 1 and a
         * start of 200 gives 0. The event at 200 is then counted inside the interval by
         * CalculateChargeTime.
         */
        public static int GetInitialChargeState( Vector<ChargeEvent> cache, int nStartTime )
        {
            int nInitialState = 0;

            Iterator<ChargeEvent> iter = cache.iterator();
            while( iter.hasNext() )
            {
                ChargeEvent evt = iter.next();
                if( evt.nTimestamp >= nStartTime )
                    break;
                nInitialState = evt.nChargeState;
            }

            return nInitialState;
        }

        /**
         * Sums the seconds spent in states 1 or 2 inside the interval. Events before nStartTime
         * are not scanned, because their effect arrives through nInitialState. For the interval
         * 100–500 with initial state 0 and events (1,200),(0,300),(2,450): 200→300 adds 100 and
         * the open session adds 500−450, giving 150 charging seconds out of 400 observed.
         */
        public static ChargeTime CalculateChargeTime( Vector<ChargeEvent> cache, int nInitialState, TimeInterval timeInterval )
        {
            ChargeTime timeResult = new ChargeTime();
            timeResult.nStatus = 0;
            timeResult.nChargingSeconds = 0;

            // Any nonzero initial state counts as charging here, while events inside the interval
            // start a session only for states 1 and 2.
            boolean bCharging = ( 0 == nInitialState ) ? false : true;

            // A session start of 0 means no session is open, so a charging event stamped at time 0
            // does not open one.
            int startTimeCurrentChargeSession = bCharging ? timeInterval.nStartTime : 0;
            int startTimeNextChargeSession = 0;

            Iterator<ChargeEvent> iter = cache.iterator();

            while( iter.hasNext() )
            {
                ChargeEvent evt = iter.next();
                if( evt.nTimestamp > timeInterval.nEndTime )
                    break;
                else if( evt.nTimestamp >= timeInterval.nStartTime )
                {
                    if( ( 1 == evt.nChargeState ) || ( 2 == evt.nChargeState ) )
                    {
                        startTimeCurrentChargeSession = evt.nTimestamp;
                        startTimeNextChargeSession = 0;
                    }
                    else if( startTimeCurrentChargeSession != 0 ) //pluggedState is neither 1 nor 2 && phone is currently charging
                    {
                        startTimeNextChargeSession = evt.nTimestamp;
                        timeResult.nChargingSeconds += ( startTimeNextChargeSession - startTimeCurrentChargeSession );
                        startTimeCurrentChargeSession = 0;
                    }
                }
            }

            // A session still open when the scan ends is counted up to nEndTime.
            if( ( 0 != startTimeCurrentChargeSession ) && ( 0 == startTimeNextChargeSession ) ) //current charge session is still in progress
            {
                timeResult.nChargingSeconds += ( timeInterval.nEndTime - startTimeCurrentChargeSession );
            }

            timeResult.nObservedSeconds = timeInterval.nEndTime - timeInterval.nStartTime;

            return timeResult;
        }

        /**
         * Maps the location to a cluster id, then reads that cluster's stay durations and clips
         * each one to the interval. Each clipped piece goes through GetInitialChargeState and
         * CalculateChargeTime, and the observed and charging seconds are added across pieces.
         */
        public static ChargeTime CalculateChargeTimeAtPOI( Vector<ChargeEvent> cache, DenaliDBAdapter dbAdapter, TimeInterval timeInterval, DenaliLocation devicePOI )
        {
            ChargeTime timeResult = new ChargeTime();
            timeResult.nStatus = 1;

            int clusterId = CommonUtils.POIToClusterId( dbAdapter, devicePOI );

            if( clusterId >= 0 )
            {
                // The cluster id is an int concatenated into the selection. "2 ASC" orders the
                // stays by startTime.
                String query = SQLiteQueryBuilder.buildQueryString( false, "VUInferenceEngineDurations", new String[] { "clusterId", "startTime", "endTime" }, "clusterId=" + clusterId, null /* groupby */, null /* having */, "2 ASC", null /* limit */);
                if( null != query )
                {
                    try
                    {
                        Cursor cursor = dbAdapter._database.rawQuery( query, null );

                        int nTotalTimeAtPOI = 0;
                        int nTotalChargingTimeAtPOI = 0;
                        while( cursor.moveToNext() )
                        {
                            int nStartTime = cursor.getInt( 1 );
                            int nEndTime = cursor.getInt( 2 );
                            // Clamps the stay to the interval. With the interval 100–400, a stay
                            // of 50–150 becomes 100–150, which is 50 s. A stay wholly outside the
                            // interval ends up with a length of zero or less and is skipped.
                            nStartTime = ( nStartTime < timeInterval.nStartTime ) ? timeInterval.nStartTime : nStartTime;
                            nEndTime = ( nEndTime > timeInterval.nEndTime ) ? timeInterval.nEndTime : nEndTime;

                            int nSubInterval = nEndTime - nStartTime;

                            if( nSubInterval > 0 )
                            {
                                privateLogger.debug( "Inspecting duration " + nStartTime + "->" + nEndTime );
                                TimeInterval timeInterval2 = new TimeInterval( nStartTime, nEndTime );

                                int nInitialChargeState = GetInitialChargeState( cache, nStartTime );

                                ChargeTime timeValue = CalculateChargeTime( cache, nInitialChargeState, timeInterval2 );
                                timeResult.nStatus = timeValue.nStatus;

                                nTotalTimeAtPOI += timeValue.nObservedSeconds;
                                nTotalChargingTimeAtPOI += timeValue.nChargingSeconds;
                            }
                        }

                        cursor.close();

                        // The totals are assigned only after every row has been read, so an
                        // SQLiteException leaves both at zero.
                        timeResult.nChargingSeconds = nTotalChargingTimeAtPOI;
                        timeResult.nObservedSeconds = nTotalTimeAtPOI;

                    }
                    catch( SQLiteException e )
                    {
                        timeResult.nStatus = 4;
                        privateLogger.error( "Error in the VU duration query", e );
                    }
                }
                else
                {
                    privateLogger.error( "Query string could not be built." );
                    timeResult.nStatus = 3;
                }
            }
            else
            {
                // When no cluster contains the location, the result keeps status 1 and zero
                // seconds.
                privateLogger.warn( "POI not found!" );
            }

            return timeResult;
        }

        /**
         * Treats the time window as a weekly repeating slot. It finds the slot's occurrence in the
         * week that contains the interval start, then steps a week at a time and adds charging
         * time for each occurrence that overlaps the interval.
         */
        public static ChargeTime CalculateChargeTimeDuringTimeWindow(Vector<ChargeEvent> cache, TimeInterval timeInterval, DenaliTimeWindow timeWindow)
        {
            ChargeTime timeResult = new ChargeTime();
            timeResult.nStatus = 0;

            // GetTOW gives the offset into the week, so subtracting it yields the absolute second
            // at which that week began.
            int nTOWRefStartTime = (int)CommonUtils.GetTOW(timeInterval.nStartTime);
            int nTOWStartTime = (int)(timeInterval.nStartTime - nTOWRefStartTime);

            // Convert the requested time-window to seconds
            long [] nTimeWindowInSeconds = new long[2];
            CommonUtils.DenaliTimeWindowToSeconds(timeWindow, nTimeWindowInSeconds);

            // Only the start offset is used. The window's length is recomputed at the nTWEndTime
            // line from nResolution and nWindowLength, so the wrapped end value is ignored.
            int nTWStartTime = (int)nTimeWindowInSeconds[0];

            // Adjust absolute start time by nTOWStartTime
            nTWStartTime += nTOWStartTime;
            // When this week's occurrence starts at or after the interval end, stepping back a
            // week lets the loop still visit the previous occurrence.
            if(nTWStartTime >= timeInterval.nEndTime) // If we exceed the endTime, use the previous week.
            {
                nTWStartTime -= CommonUtils.SECONDS_PER_WEEK;
            }

            // For example, resolution 24 and window length 2 give (86400/24)·2 = 7200 seconds.
            int nTWEndTime = nTWStartTime + (86400 / timeWindow.nResolution ) * timeWindow.nWindowLength;

            // Loop and increment time window by seven days until the start of the time
            // window reaches the end time
            while(nTWStartTime < timeInterval.nEndTime)
            {
                if((nTWEndTime >= timeInterval.nStartTime) &&
                        (nTWStartTime <= timeInterval.nEndTime))
                {
                    privateLogger.debug( "Inspecting TimeWindow " + nTWStartTime + "->" + nTWEndTime);

                    // Only the end is clipped to the interval. The start stays at the occurrence
                    // start, and the initial state is taken there.
                    TimeInterval timeInterval2 = new TimeInterval(nTWStartTime, Math.min(nTWEndTime,timeInterval.nEndTime));

                    int nInitialChargeState = GetInitialChargeState(cache, nTWStartTime);

                    ChargeTime timeValue = CalculateChargeTime(cache, nInitialChargeState, timeInterval2);
                    timeResult.nStatus = timeValue.nStatus;

                    // Observed time adds the full occurrence length, not the clipped length passed
                    // to CalculateChargeTime.
                    timeResult.nObservedSeconds += (nTWEndTime - nTWStartTime);
                    timeResult.nChargingSeconds += timeValue.nChargingSeconds;
                }
                else
                {
                    privateLogger.debug( "Skipping TimeWindow " + nTWStartTime + "->" + nTWEndTime);
                }

                nTWStartTime += CommonUtils.SECONDS_PER_WEEK;
                nTWEndTime += CommonUtils.SECONDS_PER_WEEK;
            }

            return(timeResult);
        }
    }

    /**
     * Class.toString yields "class " followed by the full name. That string is the key for the
     * recorded version and the component timestamp.
     */
    final String className = this.getClass().toString();
    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger( ChargingStatePluginImpl.class );

    private ChargingStatePluginImpl$ChargingStateDataLogger dataLogger;
    private ChargingStatePruner task;
    private Context context;
    /**
     * Settings start as ints in init. setConfig stores trimmed strings under the same keys, and
     * getAsInteger converts either form when start or setConfig reads them.
     */
    private final ContentValues settings = new ContentValues();
    private DenaliDBAdapter dbAdapter;

    public ChargingStatePluginImpl()
    {
    }

    /**
     * Must run before start. It creates the logger and pruner and gives both the adapter. The
     * logger's context is assigned only in start.
     */
    @Override
    public void init( Context context, DenaliDBAdapter dbAdapter )
    {
        privateLogger.debug( "init()" );

        this.context = context;

        // One day in milliseconds, 86,400,000, which becomes the pruner's run interval.
        settings.put( "computeIntervalMS", CommonUtils.SECONDS_PER_DAY * 1000 );
        settings.put( "computeRunTime", 0 );

        // These defaults become the pruner's maxEntries and retentionDays.
        settings.put( "logSize", 1000 );
        settings.put( "logTimeWindowSize", 60 );

        this.dbAdapter = dbAdapter;
        this.dbAdapter.recordComponentVersion( className, "1.0.0a1" );

        dataLogger = new ChargingStatePluginImpl$ChargingStateDataLogger( this );

        dataLogger.dbAdapter = this.dbAdapter;

        task = new ChargingStatePruner();

        task.dbAdapter = dbAdapter;
    }

    @Override
    public void start()
    {
        privateLogger.debug( "start()" );

        // The logger's Start registers its receiver through this context, so the context must be
        // set first.
        dataLogger.context = context;
        dataLogger.Start();

        // Settings are read here and when setConfig restarts a running pruner.
        task._taskRunIntervalMS = settings.getAsInteger( "computeIntervalMS" );
        task._taskRunTimeParam = settings.getAsInteger( "computeRunTime" );
        task.maxEntries = settings.getAsInteger( "logSize" );
        task.retentionDays = settings.getAsInteger( "logTimeWindowSize" );
        task.Start();

    }

    @Override
    public void stop()
    {
        privateLogger.debug( "stop()" );
        dataLogger.Stop();
        task.Stop();
    }

    /**
     * Each row supplies a key in element 0 and a value in element 1, and any further elements are
     * ignored. A restart happens when either part is running, but only the pruner is stopped and
     * restarted. The logger keeps its receiver.
     */
    @Override
    public void setConfig( String[][] config )
    {
        privateLogger.debug( "setConfig()" );
        for( final String[] s : config )
        {
            settings.put( s[0].trim(), s[1].trim() );
        }

        boolean restart = task.isRunning() || dataLogger.isRunning();

        // if we're running, stop the task and restart it
        if( restart )
        {
            privateLogger.debug( "Restarting plugin ..." );

            task.Stop();
            task._taskRunIntervalMS = settings.getAsInteger( "computeIntervalMS" );
            task._taskRunTimeParam = settings.getAsInteger( "computeRunTime" );
            task.maxEntries = settings.getAsInteger( "logSize" );
            task.retentionDays = settings.getAsInteger( "logTimeWindowSize" );
            task.Start();
        }

    }

    /**
     * Returns whatever the pruner's ProcessTask returns.
     */
    @Override
    public long process()
    {
        return task.ProcessTask();
    }
}
