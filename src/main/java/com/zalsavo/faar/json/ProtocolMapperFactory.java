/*
 * Builds a single JsonMapper on the first call, configured with container mappers for the protocol
 * classes, and returns that same instance on every later call. Each registration pairs a class
 * with the property whose array or object holds instances of another class; for example,
 * PlaceBubble's organizationPlaces entries become OrganizationPlace objects. Some classes are
 * registered more than once, and each later mapper restates the inner fields of the earlier one.
 * The last mappers for the two event content types also drop four bookkeeping fields.
 */
package com.zalsavo.faar.json;

import com.zalsavo.faar.protocol.Application;
import com.zalsavo.faar.protocol.GeoFencePolygon;
import com.zalsavo.faar.protocol.Location;
import com.zalsavo.faar.protocol.Organization;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.PPOI;
import com.zalsavo.faar.protocol.PlaceAttribute;
import com.zalsavo.faar.protocol.PlaceBubble;
import com.zalsavo.faar.protocol.PrivatePlace;
import com.zalsavo.faar.protocol.content.ContentAttributes;
import com.zalsavo.faar.protocol.content.ContentDescriptor;
import com.zalsavo.faar.protocol.content.OrganizationPlaceEventContent;
import com.zalsavo.faar.protocol.content.TimeEventContent;
import com.fenrirel.profile.AttributeCategory;
import com.zalsavo.faar.protocol.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.fenrirel.profile.ProfileAttribute;
import com.dorrizo.usercontext.protocol.ContentEvent;

public class ProtocolMapperFactory {
    /**
     * Null until the first create call; after that, it holds the configured mapper that every
     * caller shares.
     */
    private static JsonMapper sharedMapper;
    public static JsonMapper create(){
        // The whole setup below runs only while no mapper has been built, so later calls skip
        // registration and return the existing instance.
        if (sharedMapper == null){

            sharedMapper = new JsonMapper();
            // A JSON array under organizationPlaces becomes a List, Set or array of
            // OrganizationPlace, depending on PlaceBubble's setter. Every other property is read
            // the plain reflective way.
            ObjectWithInnerContainerMapper<PlaceBubble> placeBubbleMapper =
                    new ObjectWithInnerContainerMapper<>(PlaceBubble.class,
                            "organizationPlaces",OrganizationPlace.class);
            sharedMapper.addMapper(PlaceBubble.class,placeBubbleMapper);

            // OrganizationPlace and PrivatePlace both hold PlaceAttribute entries under
            // placeAttributes, but each needs its own mapper because a mapper is bound to one
            // class.
            ObjectWithInnerContainerMapper<OrganizationPlace> organizationPlaceMapper = new ObjectWithInnerContainerMapper<>(OrganizationPlace.class,"placeAttributes",PlaceAttribute.class);
            sharedMapper.addMapper(OrganizationPlace.class,organizationPlaceMapper);


            ObjectWithInnerContainerMapper<PrivatePlace> privatePlaceMapper = new ObjectWithInnerContainerMapper<>(PrivatePlace.class,"placeAttributes",PlaceAttribute.class);
            sharedMapper.addMapper(PrivatePlace.class,privatePlaceMapper);

            ObjectWithInnerContainerMapper<Organization> organizationMapper = new ObjectWithInnerContainerMapper<>(Organization.class,"applications",Application.class);
            sharedMapper.addMapper(Organization.class,organizationMapper);

            // Built with the one-argument constructor and given its inner field afterwards, which
            // has the same effect as the three-argument constructor used elsewhere.
            ObjectWithInnerContainerMapper<Profile> profileMapper = new ObjectWithInnerContainerMapper<>(Profile.class);
            profileMapper.addInnerField("attributes",ProfileAttribute.class);
            sharedMapper.addMapper(Profile.class,profileMapper);

            // Each entry of attributeCategories is read as an AttributeCategory.
            ObjectWithInnerContainerMapper<ProfileAttribute> profileAttributeMapper = new ObjectWithInnerContainerMapper<>(ProfileAttribute.class,"attributeCategories",AttributeCategory.class);
            sharedMapper.addMapper(ProfileAttribute.class,profileAttributeMapper);

            // With String as the element type, each array entry is read through the JsonMapper as
            // a String instead of a bean.
            ObjectWithInnerContainerMapper<CustomAttributes> customAttributesMapper = new ObjectWithInnerContainerMapper<>(CustomAttributes.class,"attributes",String.class);
            sharedMapper.addMapper(CustomAttributes.class,customAttributesMapper);

            // Organization already got a mapper for "applications" above; this later mapper
            // replaces it, so it declares "applications" again beside "organizationApplications".
            ObjectWithInnerContainerMapper<Organization> organizationApplicationsMapper = new ObjectWithInnerContainerMapper<>(Organization.class,"organizationApplications",Application.class);
            organizationApplicationsMapper.addInnerField("applications",Application.class);
            sharedMapper.addMapper(Organization.class,organizationApplicationsMapper);

            // Each entry in the locations array becomes a Location.
            ObjectWithInnerContainerMapper<GeoFencePolygon> geoFencePolygonMapper = new ObjectWithInnerContainerMapper<>(GeoFencePolygon.class,"locations",Location.class);
            sharedMapper.addMapper(GeoFencePolygon.class,geoFencePolygonMapper);


            // Map the contentDescriptors field of TimeEventContent and
            // OrganizationPlaceEventContent to a list of ContentDescriptors.
            ObjectWithInnerContainerMapper<TimeEventContent> timeEventContentMapper = new
                    ObjectWithInnerContainerMapper<>(TimeEventContent.class, "contentDescriptors",
                    ContentDescriptor.class);
            sharedMapper.addMapper(TimeEventContent.class,timeEventContentMapper);


            // Same contentDescriptors mapping as for TimeEventContent, using the ContentDescriptor
            // class from the protocol content package.
            ObjectWithInnerContainerMapper<OrganizationPlaceEventContent> organizationPlaceEventContentMapper = new
                    ObjectWithInnerContainerMapper<>(OrganizationPlaceEventContent.class,
                    "contentDescriptors", ContentDescriptor.class);
            sharedMapper.addMapper(OrganizationPlaceEventContent.class,organizationPlaceEventContentMapper);


            // Fully qualified because this ContentDescriptor is a different class from the
            // imported com.zalsavo.faar.protocol.content.ContentDescriptor.
            ObjectWithInnerContainerMapper<ContentEvent> contentEventMapper = new ObjectWithInnerContainerMapper<>(ContentEvent.class,"content",com.dorrizo.usercontext.protocol.ContentDescriptor.class);
            // The content property of ContentEvent is read as the usercontext ContentDescriptor.
            sharedMapper.addMapper(ContentEvent.class,contentEventMapper);
            ObjectWithInnerContainerMapper<ContentAttributes> contentAttributesMapper = new ObjectWithInnerContainerMapper<>(ContentAttributes.class,"attributes",String.class);
            sharedMapper.addMapper(ContentAttributes.class,contentAttributesMapper);


            // The types array of a PPOI is read as a container of strings.
            ObjectWithInnerContainerMapper<PPOI> ppoiMapper = new ObjectWithInnerContainerMapper<>(PPOI.class,"types",String.class);
            sharedMapper.addMapper(PPOI.class,ppoiMapper);

            // Event content mappers that ignore the type, eventTime, placeId and organizationId fields.

            ObjectWithInnerContainerMapper<OrganizationPlaceEventContent> organizationPlaceEventContentIgnoringMapper = new
                    ObjectWithInnerContainerMapper<>(OrganizationPlaceEventContent.class);
            // Both event content classes were registered above with a contentDescriptors mapper;
            // these later mappers replace them, so they declare that inner field again and ignore
            // these four names on read and on write.
            organizationPlaceEventContentIgnoringMapper.addInnerField("contentDescriptors",ContentDescriptor.class);
            // Names are matched exactly: against the JSON key when reading, and against the
            // lower-camel name derived from a getter when writing. For example, getEventTime
            // becomes eventTime and is dropped.
            organizationPlaceEventContentIgnoringMapper.addIgnoredField("type");
            organizationPlaceEventContentIgnoringMapper.addIgnoredField("eventTime");
            organizationPlaceEventContentIgnoringMapper.addIgnoredField("placeId");
            organizationPlaceEventContentIgnoringMapper.addIgnoredField("organizationId");
            sharedMapper.addMapper(OrganizationPlaceEventContent.class,organizationPlaceEventContentIgnoringMapper);

            // Configured the same way as the OrganizationPlaceEventContent mapper above, but for
            // TimeEventContent.
            ObjectWithInnerContainerMapper<TimeEventContent> timeEventContentIgnoringMapper = new
                    ObjectWithInnerContainerMapper<>(TimeEventContent.class);
            timeEventContentIgnoringMapper.addInnerField("contentDescriptors",ContentDescriptor.class);
            timeEventContentIgnoringMapper.addIgnoredField("type");
            timeEventContentIgnoringMapper.addIgnoredField("eventTime");
            timeEventContentIgnoringMapper.addIgnoredField("placeId");
            timeEventContentIgnoringMapper.addIgnoredField("organizationId");
            sharedMapper.addMapper(TimeEventContent.class,timeEventContentIgnoringMapper);
        }
        // Every caller gets the same instance, so a mapper added to it by one caller affects all
        // the others.
        return sharedMapper;
    }
}
