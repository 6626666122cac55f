package com.dorrizo.usercontext.connector.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorrizo.usercontext.connector.mapper.privateapi.PrivatePlaceMapper;
import com.dorrizo.usercontext.connector.mapper.privateapi.RemoteProfileMapper;
import com.dorrizo.usercontext.protocol.GeoFence;
import com.dorrizo.usercontext.protocol.GeoFenceCircle;
import com.dorrizo.usercontext.protocol.GeoFencePolygon;
import com.dorrizo.usercontext.protocol.Place;
import com.fenrirel.profile.AttributeCategory;
import com.fenrirel.profile.Profile;
import com.fenrirel.profile.ProfileAttribute;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PlaceBubble;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.ContentDescriptorHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Wire beans, as the service sends them, mapped to the public model the app sees.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceMapperTest {

    private static List<OrganizationPlace> bubble(String places) throws Exception {
        return ProtocolMapperFactory.create().readValue(PlaceBubble.class,
                "{\"organizationPlaces\":[" + places + "]}").getOrganizationPlaces();
    }

    @Test
    public void wirePlaceMapsToPublicPlace() throws Exception {
        List<OrganizationPlace> places = bubble(
                "{\"id\":7,\"name\":\"Store\",\"placeAttributes\":[{\"key\":\"k\",\"value\":\"a\"},{\"key\":\"k\",\"value\":\"b\"}],"
                + "\"geoFenceCircle\":{\"location\":{\"latitude\":51.5,\"longitude\":-0.12},\"radius\":150}},"
                + "{\"id\":8,\"name\":\"Park\",\"geoFencePolygon\":{\"locations\":[{\"latitude\":1,\"longitude\":2},{\"latitude\":3,\"longitude\":4}]}},"
                + "{\"id\":9,\"hideGeoFence\":true,\"geoFenceCircle\":{\"location\":{\"latitude\":1,\"longitude\":1},\"radius\":5}}");

        Place store = PlaceMapper.map(places.get(0));
        assertEquals(Long.valueOf(7), store.getId());
        assertEquals("Store", store.getPlaceName());
        assertEquals("b", store.getPlaceAttributes().get("k"));
        GeoFenceCircle circle = (GeoFenceCircle) store.getGeoFence();
        assertEquals(51.5, circle.getLatitude(), 0);
        assertEquals(150, circle.getRadius());

        GeoFencePolygon polygon = (GeoFencePolygon) PlaceMapper.map(places.get(1)).getGeoFence();
        assertEquals(3.0, polygon.getLocations().get(1).getLatitude(), 0);

        assertSame(GeoFence.class, PlaceMapper.map(places.get(2)).getGeoFence().getClass());
    }

    @Test
    public void privatePlaceGoesToPublicAndBack() throws Exception {
        PrivatePlace wire = ProtocolMapperFactory.create().readValue(PrivatePlace.class,
                "{\"id\":1700000000000,\"name\":\"Home\",\"placeAttributes\":[{\"key\":\"kind\",\"value\":\"home\"}],"
                + "\"geoFencePolygon\":{\"locations\":[{\"latitude\":1,\"longitude\":2},{\"latitude\":3,\"longitude\":4},{\"latitude\":5,\"longitude\":6}]}}");
        PrivatePlaceMapper mapper = new PrivatePlaceMapper();

        Place shown = mapper.map(wire);
        assertEquals(3, ((GeoFencePolygon) shown.getGeoFence()).getLocations().size());
        assertEquals(wire, mapper.map(shown));
    }

    @Test
    public void profileDropsLocationAttributesAndZeroCategories() {
        Profile profile = new Profile();
        profile.addAttribute(attribute("Gender", 0.0, 0.8));
        profile.addAttribute(attribute("location.home", 0.9, 0.9));

        com.dorrizo.usercontext.protocol.profile.Profile shown = new RemoteProfileMapper().map(profile);
        assertEquals(1, shown.getAttributes().size());
        List<com.dorrizo.usercontext.protocol.profile.AttributeCategory> categories =
                shown.getAttributes().get("Gender").getAttributeCategories();
        assertEquals(1, categories.size());
        assertEquals("c1", categories.get(0).getKey());
        assertNull(shown.getCustomAttributes());
    }

    private static ProfileAttribute attribute(String key, double... likelihoods) {
        ProfileAttribute attribute = new ProfileAttribute();
        attribute.setKey(key);
        for (int i = 0; i < likelihoods.length; i++) {
            AttributeCategory category = new AttributeCategory();
            category.setKey("c" + i);
            category.setLikelihood(likelihoods[i]);
            attribute.addCategory(category);
        }
        return attribute;
    }

    @Test
    public void contentHistoryMapsDescriptorFields() {
        ContentDescriptor wire = new ContentDescriptor();
        wire.setUuid("u1");
        wire.setDescription("text");
        ContentDescriptorHistory history = new ContentDescriptorHistory();
        history.setDeliveredToUserCount(2);
        assertNull(ContentDescriptorHistoryMapper.map(history));

        history.setContentDescriptor(wire);
        com.dorrizo.usercontext.protocol.ContentDescriptorHistory shown = ContentDescriptorHistoryMapper.map(history);
        assertEquals(Integer.valueOf(2), shown.getDeliveredToUserCount());
        assertEquals("u1", shown.getContentDescriptor().getIdentifier());
        assertEquals("text", shown.getContentDescriptor().getContentDescription());
        assertTrue(shown.getContentDescriptor().getContentAttributes() == null);
    }
}
