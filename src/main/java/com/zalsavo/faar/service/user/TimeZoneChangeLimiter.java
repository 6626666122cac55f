package com.zalsavo.faar.service.user;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.dorrizo.usercontext.internal.TimeZonePreferences;

import java.util.List;

/**
 * Helper class to limit how many time zone change may occur in
 * a given time span.
 */
public class TimeZoneChangeLimiter
{
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(TimeZoneChangeLimiter.class);

    /**
     * Six hours: 6 * 60 * 60 * 1000 = 21,600,000 ms.
     */
    private static long windowMillis = 6 * 60 * 60 * 1000;
    private List<Long> changeTimestamps;

    private com.ralrelix.android.util.Settings preferences;
    private TimeZonePreferences store;

    public TimeZoneChangeLimiter(TimeZonePreferences store, com.ralrelix.android.util.Settings preferences)
    {
        this.store = store;
        this.preferences = preferences;
        // Loaded once here. Every check writes the current list back through the store.
        changeTimestamps = store.getTimeZoneChangeTimes();
    }

    /**
     * Add the current time stamp and verify that we don't have to many in
     * the defined time span. This method should be called when a user want to change.
     * @return true if the server can be notified on time zone change.
     */
    public final boolean isUpdateAllowed()
    {
        // Every call counts as an attempt, allowed or refused, so repeated requests keep the limit
        // reached.
        changeTimestamps.add( System.currentTimeMillis() );

        // trim timestamps that are outside the time window or if we get to many
        while ( changeTimestamps.size() > 4 ||
                (changeTimestamps.size() > 0 && changeTimestamps.get( 0 ) < (System.currentTimeMillis() - windowMillis)) )
        {
            // Drops oldest entries first until at most four remain and none is older than the
            // window. This relies on the list being in time order.
            changeTimestamps.remove( 0 );
        }

        // Store the result
        store.saveTimeZoneChangeTimes( changeTimestamps );

        // allow update if we have not too many
        if( changeTimestamps.size() <= 3 ) {
            // Allowed while at most three attempts fall in the window. A fourth attempt within six
            // hours is refused, and so is each later one until an entry ages out.
            return true;
        }
        else {
            logger.debug( "Too many timezone changes: {}", changeTimestamps );
            return false;
        }
    }
}
