package com.lormeno.mobileapp.database;

/**
 * A table column: its name and its SQLite type. Two columns are equal when their names are equal,
 * whatever their types.
 */
public class ColumnInfo
{
	public static final String TYPE_TEXT = "TEXT";

	public String mColName;
	public String mColType;

	/**
	 * A TEXT column.
	 */
	public ColumnInfo(String colName)
	{
		this(colName, TYPE_TEXT);
	}

	public ColumnInfo(String colName, String colType)
	{
		mColName = colName;
		mColType = colType;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof ColumnInfo))
		{
			return false;
		}
		String other = ((ColumnInfo) o).mColName;
		return (mColName == null) ? other == null : mColName.equals(other);
	}

	@Override
	public int hashCode()
	{
		return (mColName == null) ? 0 : mColName.hashCode();
	}

	@Override
	public String toString()
	{
		return mColName + " " + mColType;
	}
}
