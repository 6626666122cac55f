/*
 * Base for the app's fragment activities. On creation it caches the application object as
 * SmartApplication. It trims the image memory cache when the system asks for memory back. In debug
 * mode it logs each lifecycle callback before handing it to the superclass. A static analytics
 * flag is shared by every activity through the static getter and setter.
 */
package com.lormeno.mobileapp.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.gimbal.GimbalManager;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageManager;

public class ActivityBase extends FragmentActivity
{

	protected SmartApplication mSmartApp;

	
	/**
	 * The flag is static, so a value set through any activity is seen by all of them. It stays
	 * false until setLogAnalyticsEvent is called.
	 */
	public static boolean shouldLogAnalyticsEvent() 
	{
		return sLogAnalyticsEvent;
	}

	
	public static void setLogAnalyticsEvent(boolean state) 
	{
		sLogAnalyticsEvent = state;
	}
	

	/**
	 * Returns null until onCreate has run.
	 */
	public final SmartApplication getSmartApplication()
	{
		return mSmartApp;
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
		
	    // The cast assumes the application class is SmartApplication; any other class throws
	    // ClassCastException here.
	    mSmartApp = (SmartApplication)getApplication();
	}

	
    @Override
    public void onTrimMemory(int level)
    {
    	if ( DebugLog.isInDebugMode() )
    	{
			DebugLog.v( "+++", "onTrimMemory()" );
			DebugLog.m( level );
    		DebugLog.v( "---" );
    	}
    	
		// Runs at every trim level, before the superclass handler.
		ImageManager.trimMemoryCache();
		
    	super.onTrimMemory( level );
    }


    @Override
    public void onLowMemory()
    {
    	if ( DebugLog.isInDebugMode() )
    		DebugLog.v( "+++", "onLowMemory()", "---" );
    	
    	super.onLowMemory();
    }
    
    
	@Override
	protected void onResume() 
	{
    	if ( DebugLog.isInDebugMode() )
    		DebugLog.v( "+++", "onResume()", "---" );

        super.onResume();
	}


	@Override
	protected void onPause() 
	{
    	if ( DebugLog.isInDebugMode() )
    		DebugLog.v( "+++", "onPause()", "---" );

		super.onPause();
	}

	
	@Override
	protected void onDestroy() 
	{
    	if ( DebugLog.isInDebugMode() )
    		DebugLog.v( "+++", "onDestroy()", "---" );

    	super.onDestroy();
	}



	////////////////////////////////////////////////////////////////////////////////
	// Variables
	///////////////////////////////////////////////////////////////////////////////
	
	protected static boolean sLogAnalyticsEvent;

	public GimbalManager mGimbalMgr;

}
