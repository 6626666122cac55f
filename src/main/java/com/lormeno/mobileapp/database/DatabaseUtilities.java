package com.lormeno.mobileapp.database;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static database helpers.
 */
public final class DatabaseUtilities
{
	private DatabaseUtilities()
	{
	}

	/**
	 * A selection matching the column to each of the arguments: "col=?" for one argument,
	 * "col IN (?,?)" for more. The values themselves go in the selection arguments.
	 */
	public static String formQuerySelection(String column, String[] selectionArgs)
	{
		int count = (selectionArgs == null) ? 0 : selectionArgs.length;
		if (count <= 1)
		{
			return column + "=?";
		}
		StringBuilder sb = new StringBuilder(column).append(" IN (");
		for (int i = 0; i < count; i++)
		{
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(')').toString();
	}

	/**
	 * True when the app's databases folder holds a database file of that name.
	 */
	public static boolean doesDatabaseExist(Context context, String dbName)
	{
		File dbFile = context.getDatabasePath(dbName);
		return dbFile.exists();
	}

	/**
	 * Copies the asset of that name into the app's databases folder, under the same name.
	 * @throws IOException when the asset is missing or the copy fails
	 */
	public static void copyDatabaseToAppData(Context context, String dbName) throws IOException
	{
		File dbFile = context.getDatabasePath(dbName);
		File dir = dbFile.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs())
		{
			throw new IOException("Cannot create " + dir);
		}
		InputStream in = context.getAssets().open(dbName);
		try
		{
			OutputStream out = new FileOutputStream(dbFile);
			try
			{
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) > 0)
				{
					out.write(buffer, 0, read);
				}
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
	}
}
