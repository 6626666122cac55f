/*
 * Builds one shared JsonMapper on the first request and returns that same mapper on later calls.
 * The mapper has custom mappers for geo shapes and for the place and profile types that hold inner
 * containers. Shapes carry a "type" field: GeoFenceMapper writes it from the runtime class on
 * output and reads it back on input to decide whether to create a Circle or a Polygon.
 * PointsMapper also maps a polygon's "points" list.
 */
package com.fenrirel.json;

import com.fenrirel.place.PlaceAttributes2;
import com.fenrirel.place.VisitHistory;
import com.fenrirel.geo.Circle;
import com.fenrirel.geo.GeoPoint;
import com.fenrirel.geo.PlaceVisit;
import com.fenrirel.geo.Polygon;
import com.fenrirel.geo.Shape;
import com.fenrirel.profile.AttributeCategory;
import com.fenrirel.profile.CustomAttributes;
import com.fenrirel.profile.Profile;
import com.fenrirel.profile.ProfileAttribute;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.JsonReadException;
import com.zalsavo.faar.json.JsonWriteException;
import com.zalsavo.faar.json.ObjectWithInnerContainerMapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMapperRegistry
{
  private static JsonMapper mapper;
  
  public static JsonMapper getMapper() {
    if (mapper == null) {
      mapper = new JsonMapper();
      mapper.addMapper(Shape.class, new GeoFenceMapper());
      mapper.addMapper(Polygon.class, new PointsMapper());
      mapper.addMapper(PlaceAttributes2.class, new ObjectWithInnerContainerMapper
          <PlaceAttributes2>(PlaceAttributes2.class, "attributes", String.class));
      mapper.addMapper(VisitHistory.class, new ObjectWithInnerContainerMapper
          <VisitHistory>(VisitHistory.class, "visits", PlaceVisit.class));
      
      mapper.addMapper(AttributeCategory.class, new ObjectWithInnerContainerMapper
          <AttributeCategory>(AttributeCategory.class, "attributeCategories", AttributeCategory.class));
      mapper.addMapper(ProfileAttribute.class, new ObjectWithInnerContainerMapper
          <ProfileAttribute>(ProfileAttribute.class, "attributeCategories", AttributeCategory.class));
      
      // A raw Class holding String.class, passed below as the inner type for the "attributes"
      // property of CustomAttributes.
      @SuppressWarnings({"unchecked", "rawtypes"})
      Class keyedInnerContainerType = String.class;
      // Profile's mapper is built with the single-argument constructor and then given its
      // "attributes" field through addInnerField, with ProfileAttribute as the value type to match
      // Profile's attribute map.
      ObjectWithInnerContainerMapper<Profile> profileMapper 
          = new ObjectWithInnerContainerMapper(Profile.class);
      profileMapper.addInnerField("attributes", ProfileAttribute.class);
      mapper.addMapper(Profile.class, profileMapper);
      
      mapper.addMapper(CustomAttributes.class, 
          new ObjectWithInnerContainerMapper<CustomAttributes>
          (CustomAttributes.class, "attributes", keyedInnerContainerType));
      
      
    }
    
    return mapper;
  }
  
  
  private static final class PointsMapper extends GeoFenceMapper {
  	
  	public PointsMapper() {
  		// Polygons keep the shape type handling from GeoFenceMapper and also map their "points"
  		// field as GeoPoint elements.
  		addInnerField("points", GeoPoint.class);
  	}
  	
  }
  
  private static class GeoFenceMapper extends ObjectWithInnerContainerMapper {

  	public GeoFenceMapper() {
  		// Circles and polygons alike register Shape.class as the handled type.
  		super(Shape.class);
  	}
  	
  	@Override
  	protected void addExtras(Object o, JSONObject json) throws JsonWriteException {
  		try
      {
      if (o instanceof Circle) {
        json.put("type", "GeoFenceCircle");
      }
      else if (o instanceof Polygon) {
        json.put("type", "GeoFencePolygon");
      }
      else {
        throw new IllegalArgumentException("Unrecognized geo gence type: " + o.getClass().getName());
      }
      }
  		catch (JSONException ex)
  		{
  			throw new JsonWriteException(ex);
  		}
  	}
  	
  	@Override
  	protected Object createInstanceFor(JSONObject json) throws JsonReadException {
  		return parseGeoFence(json);  	
  	}
  	
  	private static Shape parseGeoFence(JSONObject json) throws JsonReadException
  	{
  		try
  		{
  			// getString throws JSONException when "type" is missing, which is rethrown below as
  			// JsonReadException. An unknown value also gives JsonReadException, so the names here
  			// must match those written in addExtras.
  			String type = json.getString("type");
  			
  			Shape g;
  			if ("GeoFenceCircle".equals(type)) {
  				g = new Circle();
  			}
  			else if ("GeoFencePolygon".equals(type)) {
  				g = new Polygon();
  			}
  			else {
  				throw new JsonReadException("Unrecognized geo gence type: " + type);
  			}
  			
  			return g;
  		}
  		catch (JSONException ex)
  		{
  			throw new JsonReadException(ex);
  		}
  	}
  	
  }
  
}
