package com.zalsavo.faar.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.protocol.content.ContentDescriptor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wire beans through the mapper the REST converter uses, with the keys the service reads and sends.
 */
@RunWith(RobolectricTestRunner.class)
public class WireJsonTest {

    private final JsonMapper mapper = ProtocolMapperFactory.create();

    private static final String BUBBLE = "{\"organizationPlaces\":["
            + "{\"id\":7,\"name\":\"Store\",\"organizationId\":3,\"hideGeoFence\":false,"
            + "\"placeAttributes\":[{\"key\":\"floor\",\"value\":\"2\"}],"
            + "\"geoFenceCircle\":{\"location\":{\"latitude\":51.5,\"longitude\":-0.12},\"radius\":150}},"
            + "{\"id\":8,\"name\":\"Park\",\"organizationId\":3,"
            + "\"geoFencePolygon\":{\"locations\":[{\"latitude\":1,\"longitude\":2},{\"latitude\":3.5,\"longitude\":4}]}}]}";

    @Test
    public void placeBubbleReadsAndWritesBack() throws Exception {
        PlaceBubble bubble = mapper.readValue(PlaceBubble.class, BUBBLE);

        OrganizationPlace store = bubble.getOrganizationPlaces().get(0);
        assertEquals(Long.valueOf(7), store.getId());
        assertEquals(Long.valueOf(3), store.getOrganizationId());
        assertEquals("2", store.getPlaceAttributes().get(0).getValue());
        assertEquals(-0.12, store.getGeoFenceCircle().getLocation().getLongitude(), 0);
        assertEquals(150, store.getGeoFenceCircle().getRadius());
        OrganizationPlace park = bubble.getOrganizationPlaces().get(1);
        assertEquals(1.0, park.getGeoFencePolygon().getLocations().get(0).getLatitude(), 0);
        assertEquals(3.5, park.getGeoFencePolygon().getLocations().get(1).getLatitude(), 0);

        PlaceBubble again = mapper.readValue(PlaceBubble.class, mapper.writeValueAsString(bubble));
        assertEquals(bubble.getOrganizationPlaces(), again.getOrganizationPlaces());
    }

    @Test
    public void registrationBodiesCarryTheServiceKeys() throws Exception {
        User user = new User();
        user.setEmail("a@b");
        user.setPassword("pw");
        user.setRole(UserRole.ANONYMOUS.toString());
        JSONObject body = new JSONObject(mapper.writeValueAsString(user));
        assertEquals("a@b", body.getString("email"));
        assertEquals("ANONYMOUS", body.getString("role"));
        assertFalse(body.has("id"));
        assertTrue(user.amIAnonymous());
        assertFalse(user.amIRegistered());

        User created = mapper.readValue(User.class, "{\"id\":42,\"email\":\"a@b\",\"role\":\"ANONYMOUS\"}");
        assertEquals(Long.valueOf(42), created.getId());
        assertTrue(created.amIRegistered());

        Application app = new Application();
        app.setApiKey("key");
        app.setIdentifier("com.example");
        app.setPlatform("android");
        app.setCustomOptIn(true);
        body = new JSONObject(mapper.writeValueAsString(app));
        assertEquals("com.example", body.getString("identifier"));
        assertTrue(body.getBoolean("customOptIn"));
        assertEquals(app, mapper.readValue(Application.class, body.toString()));

        UserApplication[] apps = mapper.readValue(UserApplication[].class,
                "[{\"applicationId\":5,\"organizationId\":3,\"subscriptionPermission\":true,\"valid\":false}]");
        assertEquals(Long.valueOf(3), apps[0].getOrganizationId());
        assertTrue(apps[0].isSubscriptionPermission());
        assertFalse(apps[0].isValid());
    }

    @Test
    public void contentDescriptorKeepsAttributesAndExpiry() throws Exception {
        ContentDescriptor[] found = mapper.readValue(ContentDescriptor[].class,
                "[{\"uuid\":\"u1\",\"campaignId\":\"c1\",\"expires\":1700000000000,"
                        + "\"contentAttributes\":{\"attributes\":{\"XD\":\"tag\"}}}]");
        assertEquals(Long.valueOf(1700000000000L), found[0].getExpires());
        assertEquals("tag", found[0].getContentAttributes().getAttributes().get("XD"));
        assertNull(found[0].getTitle());
        assertEquals(found[0], mapper.readValue(ContentDescriptor.class, mapper.writeValueAsString(found[0])));
    }
}
