package com.zalsavo.faar.service.location.chain;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.PlaceCheckLink;
import com.zalsavo.faar.service.location.PlaceEvent2;
import com.zalsavo.faar.service.location.cache.LocationCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of responsibilities for checking for place events. Each link is checked in turn until one of them
 * indicates that the chain should stop.
 */
public class PlaceCheckChain {

    // class level logger
    private static final PrivateLogger logger = PrivateLoggerFactory.getLogger(PlaceCheckChain.class);

    /**
     * The chain keeps its own copy of the list, so later changes to the caller's list do not
     * affect it. List order is check order.
     */
    private final ArrayList<PlaceCheckLink> links;

    private final LocationChecker locationRequester;

    private final ResourceGuard resourceGuard;

    private LocationCache lastFix;
    private LocationCache currentFix;

    public PlaceCheckChain(final List<PlaceCheckLink> links, final LocationChecker locationRequester,
            final ResourceGuard resourceGuard, final LocationCache lastFix, final LocationCache currentFix) {
        this.locationRequester = locationRequester;
        this.resourceGuard = resourceGuard;
        this.lastFix = lastFix;
        this.currentFix = currentFix;

        this.links = new ArrayList<PlaceCheckLink>(links);
    }

    /**
     * Checks to see if a person has come close to, or has entered a place. Links are checked in order until one of
     * them stops the chain; any events found are added to <code>events</code>.
     * 
     * @param events
     *            must not be null. This method will add to this list, but will not remove anything.
     */
    public final void runChecks(final List<PlaceEvent2> events) {
        // The guard is held across the checks and the release pass. An exception from a link
        // propagates before release is reached.
        this.resourceGuard.acquire();

        logger.info("Checking for place events... {} links", this.links.size());
        logger.debug("{}", this);

        boolean shouldContinue = true;

        // The loop keeps going after a stop only to trace-log skipped links. No check runs after a
        // link returns false.
        for (final PlaceCheckLink link : this.links) {
            if (shouldContinue) {
                logger.debug("-- Checking: {}", link.getClass().getSimpleName());
                // Links check against lastFix, while prepareLinks hands them currentFix.
                shouldContinue = link.check(this.lastFix, events);
            } else {
                logger.trace("-- Skipping: {}", link.getClass().getSimpleName());
            }
        }

        // Every link is released, including those skipped above.
        releaseLinks();

        this.resourceGuard.release();
    }

    /**
     * Processes a given <code>fix</code>. Any events it leads to are added to <code>events</code>.
     * 
     * @param events
     *            <Strong>must not be null</Strong> this list will be populated with events if interesting things happen,
     *            not explicitly reset.
     * @param fix
     *            The fix to process.
     */
    public final void processFix(final List<PlaceEvent2> events, final LocationFix fix) {
        // This path skips the links' check methods and the resource guard, but still releases
        // every link.
        this.locationRequester.checkFix(events, fix);

        releaseLinks();
    }

    private void releaseLinks() {
        // release all links, last one first
        for (int linkIdx = this.links.size() - 1; linkIdx >= 0; linkIdx--) {
            this.links.get(linkIdx).release(this.lastFix);
        }
    }

    /**
     * Tells each link in the chain to update any parameters that may have changed.
     */
    public final void prepareLinks() {
        // Preparation also runs last to first.
        for (int linkIdx = this.links.size() - 1; linkIdx >= 0; linkIdx--) {
            this.links.get(linkIdx).prepare(this.currentFix);
        }
    }

    /**
     * Returns a header line for the chain.
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Only a header is produced; the links are not listed.
        StringBuilder sb = new StringBuilder();
        sb.append("Chain:");
        sb.append(System.getProperty("line.separator"));

        return sb.toString();
    }
}
