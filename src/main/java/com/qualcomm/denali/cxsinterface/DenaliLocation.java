/*
 * Represents a latitude and longitude pair in which 360 in both fields means no location. The
 * no-argument constructor builds that value, and toString prints it as "Any".
 */
package com.qualcomm.denali.cxsinterface;

public class DenaliLocation
{
	public double dLongitude;	// Longitude value, 360 indicates 'none'
	public double dLatitude; // Latitude value, 360 indicates 'none'
	
	public DenaliLocation()
	{
		dLongitude = 360;
		dLatitude = 360;
	}

	/**
	 * Arguments come latitude first, so new DenaliLocation(10, 20) stores dLatitude 10 and
	 * dLongitude 20.
	 */
	public DenaliLocation(double latitude, double longitude)
	{
		dLongitude = longitude;
		dLatitude = latitude;
	}

	public DenaliLocation(DenaliLocation other)
	{
		this.dLongitude = other.dLongitude;
		this.dLatitude = other.dLatitude;
	}

	
	public String toString()
	{
		if(dLongitude == 360 && dLatitude == 360)
			return "Any";
		else
			return "[" + dLatitude + "," + dLongitude + "]";
	}
		
	public boolean equals(Object obj) {
		if(!(obj instanceof DenaliLocation))
		{
			return false;
		}
	  	DenaliLocation obj2 = (DenaliLocation)obj;
	  	// The other object's canEqual must accept this one, and both coordinates are compared with
	  	// ==, so 0.0 equals -0.0 and NaN never matches.
	  	return 	obj2.canEqual((Object) this) && dLatitude == obj2.dLatitude && dLongitude == obj2.dLongitude;
	}

	public boolean canEqual(Object obj2){return obj2 instanceof DenaliLocation;}
}
