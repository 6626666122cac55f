package com.dorrizo.usercontext.internal.place;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrizo.usercontext.ContextPlaceMonitoringFilter;
import com.dorrizo.usercontext.connector.mapper.PlaceMapper;
import com.dorrizo.usercontext.protocol.Place;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PrivatePlace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's filters veto organization places by name; private places always pass, and a filter
 * that throws is skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceMonitorFiltersTest {

    @Test
    public void filtersVetoOnlyOrganizationPlaces() {
        PlaceMonitorFilters filters = new PlaceMonitorFilters(new PlaceMapper());
        OrganizationPlace shop = new OrganizationPlace();
        shop.setName("Shop");
        OrganizationPlace office = new OrganizationPlace();
        office.setName("Office");
        PrivatePlace home = new PrivatePlace();
        home.setName("Shop");

        ContextPlaceMonitoringFilter throwing = new ContextPlaceMonitoringFilter() {
            public boolean shouldMonitor(Place place) {
                throw new IllegalStateException("broken filter");
            }
        };
        ContextPlaceMonitoringFilter noShops = new ContextPlaceMonitoringFilter() {
            public boolean shouldMonitor(Place place) {
                return !"Shop".equals(place.getPlaceName());
            }
        };
        filters.addFilter(throwing);
        assertTrue(filters.allowsPlace(shop));
        filters.addFilter(noShops);

        assertFalse(filters.allowsPlace(shop));
        assertTrue(filters.allowsPlace(office));
        assertTrue(filters.allowsPlace(home));

        filters.removeFilter(noShops);
        assertTrue(filters.allowsPlace(shop));
    }
}
