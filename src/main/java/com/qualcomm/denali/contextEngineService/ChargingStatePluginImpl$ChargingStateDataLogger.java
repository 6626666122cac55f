/*
 * Records each change of the battery's plugged state as a row in ChargingStateTable. Start creates
 * the table, then registers an inner broadcast receiver for battery-changed intents, and Stop
 * unregisters it. The receiver compares each broadcast's "plugged" extra with the last value it
 * saw. Only a changed value is inserted, with a timestamp in seconds, and it also refreshes the
 * plugin's component timestamp. The owning plugin must set dbAdapter and context before Start is
 * called.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

class ChargingStatePluginImpl$ChargingStateDataLogger extends DenaliContextEngineRecurringTask
{
    /**
     * Keeps the owning plugin so that each logged event can refresh the timestamp stored under the
     * plugin's className.
     */
    ChargingStatePluginImpl$ChargingStateDataLogger(final ChargingStatePluginImpl logger)
    {
        plugin = logger;
    }

    public PrivateLogger logger = PrivateLoggerFactory.getLogger( ChargingStatePluginImpl$ChargingStateDataLogger.class );

    /**
     * The last plugged value written. It is shared by Start, which resets it, and by the receiver,
     * which compares against it and updates it.
     */
    private int lastPluggedState;
    Context context;
    DenaliDBAdapter dbAdapter;
    final ChargingStatePluginImpl plugin;

    @Override
    public void Start()
    {
        logger.debug( "Start()" );

        // Resetting to -1 makes the first broadcast after a start always produce a row, since it
        // differs from the 0 default used when reading the extra.
        lastPluggedState = -1;


        try
        {
            DBUtil.create( this.dbAdapter._database, "ChargingStateTable", DenaliContextEngineConstants.ChargingStateTableSchema );

            logger.debug( "Creating ChargingStateTable" );
        }
        catch( SQLiteException e )
        {
            logger.error( "Failed to re-create ChargingStateTable", e );
        }

        IntentFilter filter = new IntentFilter( Intent.ACTION_BATTERY_CHANGED );

        receiver = new BatteryNotificationReceiver();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current state is delivered right
        // after registration and is logged as the first row.
        context.registerReceiver( receiver, filter );
    }

    @Override
    public void Stop()
    {
        logger.debug( "Stop" );

        context.unregisterReceiver( receiver );
    }

    public class BatteryNotificationReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            logger.trace( "BatteryNotificationReceiver.onReceive() received a broadcast." );

            if( intent.hasExtra( "plugged" ) )
            {
                int pluggedState = intent.getIntExtra( "plugged", 0 );

                if( pluggedState != lastPluggedState )
                {
                    lastPluggedState = pluggedState;

                    logger.debug( "New charging state notification received." );

                    try
                    {
                        ContentValues values = new ContentValues();
                        values.put( "state", pluggedState );
                        // The timestamp is stored in whole seconds, the unit that the plugin's
                        // history queries read back as ints.
                        values.put( "timestamp", System.currentTimeMillis() / 1000 );

                        long rowID = dbAdapter._database.insert( "ChargingStateTable", null, values );

                        logger.trace( "Inserted new row.  rowid=" + rowID );

                        // This runs only after a successful insert, because an SQLiteException
                        // from the insert skips it.
                        dbAdapter.updateComponentTimestamp( plugin.className, System.currentTimeMillis() / 1000 );

                    }
                    catch( SQLiteException e )
                    {
                        logger.error( "Failed to log battery event.", e );
                    }

                }
                else
                {
                    logger.trace( "Duplicate charging state notification received." );
                }
            }
        }
    }

    private BatteryNotificationReceiver receiver;
}
