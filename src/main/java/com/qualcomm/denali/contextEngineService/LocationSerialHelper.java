/*
 * Converts a PositionLocation to a compact binary form on a DataOutput and rebuilds it from a
 * DataInput, also reachable through Java's Externalizable hooks. Accuracy, altitude, bearing and
 * speed are each preceded by a boolean presence flag. Latitude, longitude, provider, time and time
 * zone offset are always written. readData must consume fields in exactly the order writeData
 * produces them, so any change has to be made to both.
 */
package com.qualcomm.denali.contextEngineService;

import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationAndroidImpl;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class LocationSerialHelper implements Externalizable
{
	private PositionLocation position;

	/**
	 * Externalizable requires this public no-argument constructor; it prepares a reset location so
	 * readExternal has an object to fill in.
	 */
	public LocationSerialHelper()
	{
		// Default constructor
		LocationAndroidImpl loc = new com.qualcomm.denali.contextEngineService.dataAbstraction.LocationAndroidImpl("");
		loc.reset();
		position = new PositionLocation(loc);
	}

	// Constructor
	public LocationSerialHelper(PositionLocation loc)
	{
		position = loc;
	}

	public PositionLocation location()
	{
		return position;
	}

	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
	{
		// ObjectInput extends DataInput, so the Externalizable path shares the plain data format.
		readData(in);
	}

	public void writeExternal(ObjectOutput out) throws IOException
	{
		writeData(out);
	}

	/**
	 * Fills the existing position in place, and an optional field whose flag is false keeps its
	 * current value. A truncated stream ends in EOFException.
	 */
	public void readData(DataInput in) throws IOException, EOFException
	{

		// Read location fields from passed buffer

		// Accuracy
		if (in.readBoolean())
		{
			position.location().setAccuracy(in.readFloat());
		}

		// Altitude
		if (in.readBoolean())
		{
			position.location().setAltitude(in.readDouble());
		}

		// Bearing
		if (in.readBoolean())
		{
			position.location().setBearing(in.readFloat());
		}

		// Latitude
		position.location().setLatitude(in.readDouble());

		// Longitude
		position.location().setLongitude(in.readDouble());

		// Provider
		position.location().setProvider(in.readUTF());

		// Speed
		if (in.readBoolean())
		{
			position.location().setSpeed(in.readFloat());
		}

		// Time
		position.location().setTime(in.readLong());

		// TimeZoneOffset
		position.setTimeZoneOffset(in.readInt());

	}

	/**
	 * With only accuracy present and an ASCII provider of three characters, this writes 4 flag
	 * bytes, 4 for accuracy, 16 for latitude and longitude, 2+3 for the provider, 8 for time and 4
	 * for the offset, 41 bytes in all.
	 */
	public void writeData(DataOutput out) throws IOException
	{

		// Write location fields to passed buffer

		// Accuracy
		out.writeBoolean(position.location().hasAccuracy());
		if (position.location().hasAccuracy())
		{
			out.writeFloat(position.location().getAccuracy());
		}

		// Altitude
		out.writeBoolean(position.location().hasAltitude());
		if (position.location().hasAltitude())
		{
			out.writeDouble(position.location().getAltitude());
		}

		// Bearing
		out.writeBoolean(position.location().hasBearing());
		if (position.location().hasBearing())
		{
			out.writeFloat(position.location().getBearing());
		}

		// Latitude
		out.writeDouble(position.location().getLatitude());

		// Longitude
		out.writeDouble(position.location().getLongitude());

		// Provider
		out.writeUTF(position.location().getProvider());

		// Speed
		out.writeBoolean(position.location().hasSpeed());
		if (position.location().hasSpeed())
		{
			out.writeFloat(position.location().getSpeed());
		}

		// Time
		out.writeLong(position.location().getTime());

		// TimeZoneOffset
		out.writeInt(position.timeZoneOffset());

	}

}
