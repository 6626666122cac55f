package com.zalsavo.faar.service.location.strategy;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.chain.FixRequester;
import com.zalsavo.faar.service.location.cache.LocationCache;
import com.dorrizo.usercontext.internal.location.history.FixHistory;

import java.util.List;

/**
 * Forces a new fix when the last one is older than 30 minutes, delegating to the FixRequester and
 * returning its result as the check result.
 */
public class FixAgeStrategy implements PlaceCheckLink {

    private static final PrivateLogger LOG = PrivateLoggerFactory.getLogger(FixAgeStrategy.class);
    private final FixHistory fixAgeSource;
    private final FixRequester fixRequester;

    public FixAgeStrategy(FixHistory fixAgeSource, FixRequester fixRequester) {
        this.fixAgeSource = fixAgeSource;
        this.fixRequester = fixRequester;
    }

    @Override
    public final boolean check(LocationCache cache, List<PlaceEvent2> events) {
        // 1800000 ms is 30 minutes. An age of exactly 1800000 does not trigger, and the log
        // reports the age in seconds against 1800 seconds.
        if (fixAgeSource.getLastFixAgeMillis() > 1800000L) {
            LOG.info("Last fix age ({}) is greater than {}, forcing a new fix", fixAgeSource.getLastFixAgeMillis() / 1000,
                    1800L);
            return fixRequester.requestFix(cache, events);
        }
        // A recent enough fix leaves the event list unchanged and lets the chain continue.
        return true;
    }

    @Override
    public final void release(LocationCache cache) {
    }

    @Override
    public final void prepare(LocationCache cache) {
    }
}
