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

/**
 * Builds the JsonMapper that knows each protocol class whose container fields need an element type
 * or whose fields must be skipped.
 */
public class ProtocolMapperFactory {
    private static JsonMapper sharedMapper;
    /**
     * Built on the first call and kept in a static field; every later call returns that same
     * instance, so mappers registered here apply to all callers.
     */
    public static JsonMapper create(){
        if (sharedMapper == null){

            sharedMapper = new JsonMapper();
            ObjectWithInnerContainerMapper<PlaceBubble> ppob =
                    new ObjectWithInnerContainerMapper<>(PlaceBubble.class,
                            "organizationPlaces",OrganizationPlace.class);
            // The inner field name must match the JSON key, since readObjectField looks it up by
            // that key.
            sharedMapper.addMapper(PlaceBubble.class,ppob);

            ObjectWithInnerContainerMapper<OrganizationPlace> orgmap = new ObjectWithInnerContainerMapper<>(OrganizationPlace.class,"placeAttributes",PlaceAttribute.class);
            sharedMapper.addMapper(OrganizationPlace.class,orgmap);


            ObjectWithInnerContainerMapper<PrivatePlace> prvplcmap = new ObjectWithInnerContainerMapper<>(PrivatePlace.class,"placeAttributes",PlaceAttribute.class);
            sharedMapper.addMapper(PrivatePlace.class,prvplcmap);

            ObjectWithInnerContainerMapper<Organization> orgmap1 = new ObjectWithInnerContainerMapper<>(Organization.class,"applications",Application.class);
            sharedMapper.addMapper(Organization.class,orgmap1);

            // Same effect as the three-argument constructor used for the other classes.
            ObjectWithInnerContainerMapper<Profile> profilmap1 = new ObjectWithInnerContainerMapper<>(Profile.class);
            profilmap1.addInnerField("attributes",ProfileAttribute.class);
            sharedMapper.addMapper(Profile.class,profilmap1);

            ObjectWithInnerContainerMapper<ProfileAttribute> profiatrmap1 = new ObjectWithInnerContainerMapper<>(ProfileAttribute.class,"attributeCategories",AttributeCategory.class);
            sharedMapper.addMapper(ProfileAttribute.class,profiatrmap1);

            // Elements of the attributes array are read one by one as String.
            ObjectWithInnerContainerMapper<CustomAttributes> profiatrmap2 = new ObjectWithInnerContainerMapper<>(CustomAttributes.class,"attributes",String.class);
            sharedMapper.addMapper(CustomAttributes.class,profiatrmap2);

            // Organization already got a mapper for "applications" above; this later mapper
            // replaces it, so it declares "applications" again beside "organizationApplications".
            ObjectWithInnerContainerMapper<Organization> ogmap4 = new ObjectWithInnerContainerMapper<>(Organization.class,"organizationApplications",Application.class);
            ogmap4.addInnerField("applications",Application.class);
            sharedMapper.addMapper(Organization.class,ogmap4);

            ObjectWithInnerContainerMapper<GeoFencePolygon> gfpmap5 = new ObjectWithInnerContainerMapper<>(GeoFencePolygon.class,"locations",Location.class);
            sharedMapper.addMapper(GeoFencePolygon.class,gfpmap5);


            // Map the contentDescriptors field of TimeEventContent and
            // OrganizationPlaceEventContent to a list of ContentDescriptors.
            ObjectWithInnerContainerMapper<TimeEventContent> timCP = new
                    ObjectWithInnerContainerMapper<>(TimeEventContent.class, "contentDescriptors",
                    ContentDescriptor.class);
            sharedMapper.addMapper(TimeEventContent.class,timCP);


            ObjectWithInnerContainerMapper<OrganizationPlaceEventContent> orgPLeCP = new
                    ObjectWithInnerContainerMapper<>(OrganizationPlaceEventContent.class,
                    "contentDescriptors", ContentDescriptor.class);
            sharedMapper.addMapper(OrganizationPlaceEventContent.class,orgPLeCP);


            // Fully qualified because this ContentDescriptor is a different class from the
            // imported com.zalsavo.faar.protocol.content.ContentDescriptor.
            ObjectWithInnerContainerMapper<ContentEvent> cntntmp = new ObjectWithInnerContainerMapper<>(ContentEvent.class,"content",com.dorrizo.usercontext.protocol.ContentDescriptor.class);
            sharedMapper.addMapper(ContentEvent.class,cntntmp);
            ObjectWithInnerContainerMapper<ContentAttributes> cntntar = new ObjectWithInnerContainerMapper<>(ContentAttributes.class,"attributes",String.class);
            sharedMapper.addMapper(ContentAttributes.class,cntntar);


            ObjectWithInnerContainerMapper<PPOI> annotPPOI = new ObjectWithInnerContainerMapper<>(PPOI.class,"types",String.class);
            sharedMapper.addMapper(PPOI.class,annotPPOI);

            // Event content mappers that ignore the type, eventTime, placeId and organizationId fields.

            ObjectWithInnerContainerMapper<OrganizationPlaceEventContent> orgPCE = new
                    ObjectWithInnerContainerMapper<>(OrganizationPlaceEventContent.class);
            // Both event content classes were registered above with a contentDescriptors mapper;
            // these later mappers replace them, so they declare that inner field again and ignore
            // these four names on read and on write.
            orgPCE.addInnerField("contentDescriptors",ContentDescriptor.class);
            orgPCE.addIgnoredField("type");
            orgPCE.addIgnoredField("eventTime");
            orgPCE.addIgnoredField("placeId");
            orgPCE.addIgnoredField("organizationId");
            sharedMapper.addMapper(OrganizationPlaceEventContent.class,orgPCE);

            ObjectWithInnerContainerMapper<TimeEventContent> timECP = new
                    ObjectWithInnerContainerMapper<>(TimeEventContent.class);
            timECP.addInnerField("contentDescriptors",ContentDescriptor.class);
            timECP.addIgnoredField("type");
            timECP.addIgnoredField("eventTime");
            timECP.addIgnoredField("placeId");
            timECP.addIgnoredField("organizationId");
            sharedMapper.addMapper(TimeEventContent.class,timECP);
        }
        return sharedMapper;
    }
}
