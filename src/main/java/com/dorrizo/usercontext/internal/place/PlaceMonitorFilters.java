/*
 * Keeps a set of monitoring filters and decides whether a place may be monitored. Organization
 * places must pass every filter, while any other place is always allowed.
 */
package com.dorrizo.usercontext.internal.place;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.util.ListenerSupport;
import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;

public class PlaceMonitorFilters extends ListenerSupport<ContextPlaceMonitoringFilter>
{
    private static PublicLogger logger = PublicLoggerFactory.getLogger(PlaceMonitorFilters.class);

    public PlaceMonitorFilters(PlaceMapper mapper)
    {
    }

    public final void addFilter(ContextPlaceMonitoringFilter filter)
    {
        super.addListener(filter);
    }
    public final void removeFilter(ContextPlaceMonitoringFilter filter)
    {
        super.removeListener(filter);
    }
    public final boolean allowsPlace(Place place) {
        if (place instanceof OrganizationPlace) {
           OrganizationPlace orgPlace = (OrganizationPlace)place;
           com.dorrizo.usercontext.protocol.Place userCtxPlace = null;
           
           // The mapped place is built on the first filter and reused for the rest, so with no
           // filters nothing is mapped.
           for (ContextPlaceMonitoringFilter filter : this) {
              if (userCtxPlace == null) {
                userCtxPlace = com.dorrizo.usercontext.connector.mapper.PlaceMapper.map(orgPlace);
              }
              try {
                // The first filter that returns false ends the check. For example, if filter A
                // throws and filter B returns false, A is logged and skipped and the result is
                // false; if B returned true, the result would be true.
                if (!filter.shouldMonitor(userCtxPlace)) return false;
              } catch (Exception e) {
				// a failing filter is logged and skipped
                logger.warn("Place monitoring filter failed", e);
              }
           }
        }
      return true;
     }
}
