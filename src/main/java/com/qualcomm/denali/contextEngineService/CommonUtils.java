/*
 * Provides static helpers used by the plugins. They supply time constants, find a contact by
 * comparing phone numbers as digit strings, and convert a weekly time window into second offsets.
 * They also compute the offset of a time within its week, build SQL range conditions as text, and
 * find the location cluster whose stored bounding box contains a point.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.provider.ContactsContract;

import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;

import java.util.Locale;

public class CommonUtils
{
    public static final int SECONDS_PER_DAY = 86400;
    public static final int SECONDS_PER_WEEK = SECONDS_PER_DAY * 7;
    public static final int SECONDS_PER_HOUR = 3600;
    public static final int SECONDS_PER_MIN  = 60;

    /**
     * The %d forms take a column and two numbers. The %s forms accept either column names or
     * values, which lets GetQueryStringRangeIsInDB put a value on the left side of a comparison.
     */
    public static final String StartEndDBIsInRangeQueryFormat = "(%s>=%d AND %s<=%d)";
    public static final String EndStartDBIsInRangeQueryFormat = "(%s>=%d OR %s<=%d)";
    public static final String EndStartRangeIsInDBQueryFormat = "(%s>=%s OR %s<=%s)";
    public static final String StartEndRangeIsInDBQueryFormat = "(%s>=%s AND %s<=%s)";

    public static class ContactIdentifier
    {
        /**
         * These stay at -1 and "" when no phone number matches.
         */
        public long nContactId = -1;
        public String lookupKey = "";
    }

    /**
     * Scans every phone-number row in the contacts data, and the first row whose digits equal the
     * given number's digits wins.
     */
    public static ContactIdentifier ContactIdentiferByPhoneNumber( Context context, String phoneNumber )
    {
        ContactIdentifier contactIdentifier = new ContactIdentifier();

        ContentResolver cr = context.getContentResolver();

        String[] projection = new String[ ]{ ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY, ContactsContract.CommonDataKinds.Phone.NUMBER };

        String selection = ContactsContract.CommonDataKinds.Phone.MIMETYPE + "=\'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "\'";

        Cursor cursor = cr.query( ContactsContract.Data.CONTENT_URI,projection,selection, null, null );

        if( cursor.moveToFirst() )
        {
            do
            {
                if( PhoneNumberMatch( phoneNumber, cursor.getString( 2 ) ) )
                {
                    contactIdentifier.nContactId = cursor.getInt( 0 );
                    contactIdentifier.lookupKey = cursor.getString( 1 );
                    break;
                }
            }
            while( cursor.moveToNext() );
        }

        cursor.close();
        return contactIdentifier;
    }


    static public boolean PhoneNumberMatch( String arg1, String arg2 )
    {
        String sShort = CleanPhoneNumber( arg1 );
        String sLong = CleanPhoneNumber( arg2 );

        // Two numbers match only when their digit strings are identical. "(555) 123-4567" and
        // "555.123.4567" both become "5551234567" and match, while a number with an added country
        // code does not.
        return( sShort.length() == sLong.length() && sShort.equalsIgnoreCase( sLong ) );
    }

    static public String CleanPhoneNumber( String phoneNumber )
    {
        char[] pNum = phoneNumber.toCharArray();
        // The buffer is sized to the input. The unused tail stays as '\0' characters, which trim
        // at the return removes because they fall below the space character.
        char[] odd = new char[ pNum.length ];
        int count = 0;

        for( int i = 0; i < pNum.length; i++ )
        {
            if( Character.isDigit( pNum[i] ) == true )
            {
                odd[ count ] = pNum[i];
                count++;
            }

        }
        phoneNumber = new String( odd );

        return phoneNumber.trim();
    }

    // Convert DenaliTimeWindow to Start, End values in seconds since the beginning of the week.
    // Start and end are inclusive. A window that crosses the week boundary gets an end value
    // that is smaller than its start value; a window of a whole week starting at 0 gives 0, 604799.
    static public boolean DenaliTimeWindowToSeconds ( DenaliTimeWindow timeWindow, long[] timeWindowInSecondsFromStartOfWeek ) throws IllegalArgumentException
    {
    	boolean bRetVal = true;

        if ( null == timeWindowInSecondsFromStartOfWeek || timeWindowInSecondsFromStartOfWeek.length < 2 )
        {
            throw new IllegalArgumentException();
        }

    	if( null == timeWindow ||
	        ( 0 >= timeWindow.nResolution ) || ( SECONDS_PER_WEEK < timeWindow.nResolution ) ||
	        ( 0 >  timeWindow.nTimeOfDay ) ||
	        ( 0 >  timeWindow.nWindowLength ) ||
	        ( 0 >  timeWindow.nDayOfWeek )
       )
    	{
    		bRetVal = false; // Invalid parameter
    	}
    	else
    	{

    	    // This is the length of one slot of the window. Resolution 24 gives 3600 s and
    	    // resolution 96 gives 900 s.
    	    int nIntervalLengthSeconds = SECONDS_PER_DAY/timeWindow.nResolution;

    	    // These calculations are integer based
    	    timeWindowInSecondsFromStartOfWeek[0] = (timeWindow.nDayOfWeek * SECONDS_PER_DAY) + (timeWindow.nTimeOfDay * nIntervalLengthSeconds);
    	    // The modulo wraps a start past the end of the week back to its beginning. For
    	    // example, nDayOfWeek 7 becomes offset 0.
    	    timeWindowInSecondsFromStartOfWeek[0] %= SECONDS_PER_WEEK;
    	    timeWindowInSecondsFromStartOfWeek[1] = timeWindowInSecondsFromStartOfWeek[0] + (timeWindow.nWindowLength * nIntervalLengthSeconds);

    	    // For example, resolution 24, day 6, slot 23 and length 2 give a start of 518400+82800
    	    // = 601200 and an end of 608400. The end passes 604800, so it wraps to 3600.
    	    if ( timeWindowInSecondsFromStartOfWeek[1] >= SECONDS_PER_WEEK )
    	    {
                if ( timeWindowInSecondsFromStartOfWeek[1] - timeWindowInSecondsFromStartOfWeek[0] >= SECONDS_PER_WEEK )
                {
                    // Window length is at least a full week
                    if ( 0 == timeWindowInSecondsFromStartOfWeek[0] )
                    {
                        // Whole week duration
                        timeWindowInSecondsFromStartOfWeek[1] = SECONDS_PER_WEEK - 1;
                    }
                    else
                    {
                        // Adjust the end time, so that the end time is before the start time
                        timeWindowInSecondsFromStartOfWeek[1] = timeWindowInSecondsFromStartOfWeek[0] - 1;
                    }
                }
                else
                {
                    // Adjust the end time so that it falls into the next week
                    timeWindowInSecondsFromStartOfWeek[1] -= SECONDS_PER_WEEK;
                }

    	    }
    	}
    	return bRetVal;
    }

	static public long GetTOW( long time )
	{
	    // offset of the epoch from the start of its week
	    final long nEpochSecs = 345600;
		final long nSecsInWeek = CommonUtils.SECONDS_PER_DAY * 7;
		// GetTOW(0) returns 345600, and the result always lies in 0 to 604799 for non-negative
		// times.
		return( ( time + nEpochSecs ) % nSecsInWeek );
	}

    /**
     * ORs four conditions: each stored column lies in the query range, or each query value lies
     * between the stored columns. Together they match any row whose stored span overlaps the query
     * range. Element 0 of each array is the start and element 1 is the end.
     */
    static public String GetRangeQueryString( String[] dbColumns, Object[] dbQueryRangeValues ) throws IllegalArgumentException
    {
        if ( null == dbColumns || dbColumns.length < 2 || null == dbQueryRangeValues || dbQueryRangeValues.length < 2 )
        {
            throw new IllegalArgumentException();
        }

        String StartEndDBIsInRangeQueryString_Start = GetQueryStringRangeIsInDB( dbQueryRangeValues, dbColumns[0] );
        String StartEndDBIsInRangeQueryString_End = GetQueryStringRangeIsInDB( dbQueryRangeValues, dbColumns[1] );
        String EndStartRangeIsInDBQueryString_Start = GetQueryStringRangeIsInDB( dbColumns, dbQueryRangeValues[0] );
        String EndStartRangeIsInDBQueryString_End = GetQueryStringRangeIsInDB( dbColumns, dbQueryRangeValues[1] );

        String rangeQueryString = "(" + StartEndDBIsInRangeQueryString_Start + " OR " + StartEndDBIsInRangeQueryString_End + " OR "
            + EndStartRangeIsInDBQueryString_Start + " OR " + EndStartRangeIsInDBQueryString_End + ")";

        return rangeQueryString;
    }

    /**
     * For column t, the range 100–200 gives "(t>=100 AND t<=200)" and 200–100 gives "(t>=200 OR
     * t<=100)". A null Locale keeps the digits unlocalized.
     */
    public static String GetQueryStringDBIsInRange( String arg_TimeValueColumn, long[] dbQueryRangeValues ) throws IllegalArgumentException
    {
        if ( null == arg_TimeValueColumn || null == dbQueryRangeValues || dbQueryRangeValues.length < 2 )
        {
            throw new IllegalArgumentException();
        }

        final String StartEndDBIsInRangeQueryFormat = "(%s>=%d AND %s<=%d)";
        final String EndStartDBIsInRangeQueryFormat = "(%s>=%d OR %s<=%d)";

        String format = StartEndDBIsInRangeQueryFormat;

        if ( dbQueryRangeValues[0] > dbQueryRangeValues[1] )
        {
            // A wrap around condition is detected, so the OR form is used.
            format = EndStartDBIsInRangeQueryFormat;
        }


        String rangeQueryString = String.format( (Locale) null, format, arg_TimeValueColumn, dbQueryRangeValues[ 0 ], arg_TimeValueColumn, dbQueryRangeValues[ 1 ] );

        return rangeQueryString;
    }


    /**
     * With bounds a and b and column c, it builds "((a > b AND ((c>=a OR c<=b))) OR (c>=a AND
     * c<=b))". The wrap-around test is therefore made in SQL, while the AND form is included
     * either way. Any of the three may be a column name or a literal.
     */
    public static String GetQueryStringRangeIsInDB( Object[] dbQueryRangeValues, Object column ) throws IllegalArgumentException
    {
        if ( null == dbQueryRangeValues || dbQueryRangeValues.length < 2 )
        {
            throw new IllegalArgumentException();
        }

        String rangeInRangeCondition = String.format( "((%s > %s AND (", dbQueryRangeValues[0], dbQueryRangeValues[1] );
        rangeInRangeCondition += String.format( EndStartRangeIsInDBQueryFormat, column, dbQueryRangeValues[0], column, dbQueryRangeValues[1] );
        rangeInRangeCondition += String.format( ")" );
        rangeInRangeCondition += String.format( ") OR " );

        rangeInRangeCondition += String.format( StartEndRangeIsInDBQueryFormat, column, dbQueryRangeValues[0], column, dbQueryRangeValues[1] );
        rangeInRangeCondition += String.format( ")" );

        return rangeInRangeCondition;
    }

    /**
     * Returns the clusterId of the first cluster whose left/right and bottom/top bounds contain
     * the point's longitude and latitude. It returns -1 when none matches or the query throws, and
     * the finally block closes the cursor in every case.
     */
    public static int POIToClusterId( DenaliDBAdapter dbAdapter, DenaliLocation devicePOI )
    {
       int nClusterId = -1;

        Cursor cursor = null;

        try
        {
            // A null Locale makes %f write a '.' decimal separator whatever the device locale is.
            final String rangeQuery = String.format( (Locale) null, "%s>=%f AND %s<=%f AND %s>=%f AND %s<=%f", "right", devicePOI.dLongitude, "left", devicePOI.dLongitude, "top", devicePOI.dLatitude, "bottom", devicePOI.dLatitude );

            cursor = dbAdapter._database.query( "VUInferenceEngineClusters", null, rangeQuery, null, null, null, null );
            if( cursor.moveToFirst() )
            {
                nClusterId = cursor.getInt( cursor.getColumnIndex( "clusterId" ) );
            }
        }
        catch( SQLiteException e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
                cursor = null;
            }
        }

        return nClusterId;
    }

}
