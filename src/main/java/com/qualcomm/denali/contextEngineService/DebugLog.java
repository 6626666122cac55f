package com.qualcomm.denali.contextEngineService;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class DebugLog
{
	public String _logFilePath;
	private File logFile;

	/**
	 * Sets up the log file or another file in the specified directory
	 * 
	 * @param logFilePath the primary path to the file
	 * @param fileName the fallback file name in case the primary path fails
	 * @param directory the fallback directory in case the primary path fails
	 * @return true if the primary file is available or the fallback file was created
	 */
	public boolean Setup(String logFilePath, String fileName, File directory)
	{
		boolean success = false;
		
		Log.i("DebugLog", "init() "+ logFilePath);
		
		this._logFilePath = new String( logFilePath);
		this.logFile = new File( logFilePath );
		
		if( logFile != null )
		{
			try
			{
				// Only an IOException from createNewFile, such as a missing parent directory,
				// leads to the fallback file. An existing primary file counts as success without a
				// writability check.
				if( !logFile.exists() )
				{
					logFile.createNewFile();
				}
				
				success = true;
			}
			catch (IOException e)
			{
				try
				{
					// directory must not be null here, as a NullPointerException is not caught.
					logFile = new File( directory.getAbsolutePath() + "/" + fileName );
					
					if( logFile != null )
					{
						// An existing fallback file leaves success false, yet logFile points to it
						// and later messages go there.
						if( !logFile.exists() )
						{
							success = logFile.createNewFile();
						}
					}
				}
				catch(IOException x)
				{
					Log.e( "DebugLog", "DebugLog setup failed!");
					x.printStackTrace();
				}
			}
		}
		
		return success;
	}
	
	/**
	 * Outputs a message to the debug log file
	 * 
	 * @param msg the message
	 */
	public void LogMessage( String msg )
	{
		Log.i("DebugLog", ("LogMessage(" + msg +") ")+_logFilePath);

		if( logFile != null )
		{
			FileWriter writer;
			BufferedOutputStream outStream = null;
			
			try
			{
				// The file is opened in append mode for each call, so earlier lines are kept and
				// the file is closed after every message.
				writer = new FileWriter( logFile, true );
				writer.append( msg );
				writer.append( "\r\n" );
				writer.close();
			} 
			catch( FileNotFoundException e )
			{
			   try
			   {
				   // Without append mode this truncates the file to zero length; msg is not
				   // written on this path.
				   outStream = new BufferedOutputStream (new FileOutputStream( logFile ));
				   outStream.flush();
			   }
			   catch (IOException io)
			   {
				   Log.e( "DebugLog", "Could not write to log file!");
			   }
			   finally
			   {
				   try
				   {
					   if( outStream != null )
						   outStream.close();
				}
				catch (IOException e1)
				{
					Log.e( "DebugLog", "Could not write to log file!");
				}
			   }
			}
		    catch( IOException e )
		    {
		    	Log.e( "DebugLog", "Could not write to log file!");
		    	e.printStackTrace();
		    }
		}
		else
		{
			Log.e("DebugLog", "LogMessage failed!  DebugLog object not properly setup!");
		}
	}
}
