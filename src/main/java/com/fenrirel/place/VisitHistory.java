package com.fenrirel.place;

import com.fenrirel.geo.GeoPoint;
import com.fenrirel.geo.PlaceVisit;
import com.fenrirel.geo.Shape;

import java.util.ArrayList;
import java.util.List;

/**
 * A place learned from the user's fixes: its id, how many fixes were clustered into it, its
 * centroid, its area and its weekly visits. JsonMapperRegistry maps the "visits" field by name.
 */
public class VisitHistory {

	private String id;
	private int numPoints;
	private GeoPoint centroid;
	private Shape area;
	private List<PlaceVisit> visits = new ArrayList<PlaceVisit>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The more fixes a place gathered, the more relevant it is: the index is the number of fixes.
	 */
	public int getRelevanceIndex() {
		return numPoints;
	}

	public void setNumPoints(int numPoints) {
		this.numPoints = numPoints;
	}

	public GeoPoint getCenter() {
		return centroid;
	}

	public void setCentroid(GeoPoint centroid) {
		this.centroid = centroid;
	}

	public Shape getShape() {
		return area;
	}

	public void setArea(Shape area) {
		this.area = area;
	}

	public List<PlaceVisit> getVisits() {
		return visits;
	}

	public void setVisits(List<PlaceVisit> visits) {
		this.visits = visits;
	}
}
