/*
 * Serves ranked contact and phone-number interaction lists from the context engine's SQLite store,
 * while a ContactInteractionTask created here refreshes that store in the background. The host
 * calls init first, which stores default settings and builds the task. It then calls start, which
 * copies the settings into the task, starts it and only then creates the two query services.
 * setConfig overwrites settings and restarts a running task. Each of the six query methods masks
 * the caller's interaction filter, gets a grouped, count-sorted SQL string from
 * QueryStringBuilder, runs it on the shared DenaliDBAdapter database and copies the rows into a
 * ContactsQueryResult that carries a status code.
 */
package com.qualcomm.denali.contextEngineService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.cxsinterface.ContactsQueryInterface;
import com.qualcomm.denali.cxsinterface.ContactsQueryResult;
import com.qualcomm.denali.cxsinterface.DenaliContextEngineServiceConstants;
import com.qualcomm.denali.cxsinterface.DenaliLocation;
import com.qualcomm.denali.cxsinterface.DenaliTimeWindow;
import com.qualcomm.denali.cxsinterface.PhoneNumbersQueryInterface;

/**
 * Plugin lifecycle plus two query facades; the state they share (adapter, task, settings,
 * className) is declared in the fields at the end of the class.
 */
public class ContactsPluginImpl implements DenaliContextEnginePlugin {

    /**
     * Returns null until start() has run, because the service is only created there.
     */
    public ContactsQueryService get_contactsQueryService()
    {
        return contactsQueryService;
    }

    /**
     * Like get_contactsQueryService, this is null before the first start().
     */
    public PhoneNumbersQueryService get_phoneNumbersQueryService()
    {
    	return phoneNumbersQueryService;
    }

    @Override
    public void init( Context parentContext, DenaliDBAdapter db )
    {
    	privateLogger.debug("init()");

        context = parentContext;
        // Defaults: 86400000 ms is 24 hours between computations, 120000 ms is a 2-minute retry
        // delay and 2592000 seconds is 30 days of retained data. They are stored as Integers,
        // while setConfig later stores Strings, so readers go through getAsInteger, which accepts
        // both.
        settings.put( "computeIntervalMS", Integer.valueOf(86400000) );
        settings.put( "computeRunTime", Integer.valueOf(0) );
        settings.put( "computeRetryIntervalMS", Integer.valueOf(120000) );
        settings.put( "dataLoggerWindowSeconds", Integer.valueOf(2592000) );
    	
        dbAdapter = db;
        // Registers the version under className, the same key the query methods later pass to
        // getComponentTimestamp.
        dbAdapter.recordComponentVersion( className, "1.0.0a1" );
        // The task gets a back-reference to this plugin and the same adapter; both must be in
        // place before start() runs it.
        task = new ContactInteractionTask(this);
        task.dbAdapter = dbAdapter;
    }

    @Override
    public void start()
    {
    	privateLogger.debug("start()");

        // Settings are copied into the task here rather than in init, so values given to setConfig
        // before start still take effect.
        task._taskRunIntervalMS = settings.getAsInteger("computeIntervalMS");
        task._taskRunTimeParam = settings.getAsInteger("computeRunTime");
        task._taskRetryDelayMS = settings.getAsInteger("computeRetryIntervalMS");
        task.retentionSeconds = settings.getAsInteger("dataLoggerWindowSeconds");

    	task.Start();

		// The services are created after the task is started, so a caller that asks for them
		// before start() gets null.
		contactsQueryService = new ContactsQueryService();
    	phoneNumbersQueryService = new PhoneNumbersQueryService();
    }

    @Override
    public void stop()
    {
    	privateLogger.debug("stop()");

    	// Only the task is stopped; the query services stay reachable and keep reading whatever
    	// the database already holds.
    	task.Stop();
    }

    @Override
    public void setConfig( String[][] config )
    {
    	privateLogger.debug("setConfig()");

    	// Each config row is read as a key at index 0 and a value at index 1, both trimmed.
    	// Example: {{" computeRetryIntervalMS ", "60000"}} stores "60000" under
    	// computeRetryIntervalMS. Keys other than the four read below are stored but not used in
    	// this class.
    	int n = config.length;
        for (int i = 0; i < n; ++i)
        {
        	settings.put(config[i][0].trim(), config[i][1].trim());
        }
        // A stopped task is left as is, since start() reads the new values anyway. A running task
        // is stopped, reconfigured and started again so that new intervals take effect at once.
        if (task.isRunning())
        {
        	privateLogger.debug("Restarting plugin ...");

        	task.Stop();
        	task._taskRunIntervalMS = settings.getAsInteger("computeIntervalMS");
        	task._taskRunTimeParam = settings.getAsInteger("computeRunTime");
        	task._taskRetryDelayMS = settings.getAsInteger("computeRetryIntervalMS");
        	task.retentionSeconds = settings.getAsInteger("dataLoggerWindowSeconds");
        	task.Start();
        }
    }

    @Override
    public long process()
    {
        // Delegates the periodic work to the task and passes its long return value straight back
        // to the host.
        return task.ProcessTask();
    }

    /**
     * Ranks interactions grouped by contactId. The builder's first where clause drops rows whose
     * contactId is not above 0.
     */
    public class ContactsQueryService implements ContactsQueryInterface
    {
    	/**
    	 * Outer instance, used to reach dbAdapter and className.
    	 */
    	private ContactsPluginImpl owner = ContactsPluginImpl.this;

        @Override
        public ContactsQueryResult GetTopContactsByNumberOfCalls( int iFilterMask, DenaliLocation poi, DenaliTimeWindow timeWindow, int limit )
        {
        	privateLogger.debug("GetTopContactsByNumberOfCalls()");

        	String queryForTopContactsByCallsInteraction = null;
			ContactsQueryResult result = new ContactsQueryResult();
            // The timestamp is the one recorded for this component's computation.
            result.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.className);
            result.nConfidence = result.nTimeStamp == -1 ? 0 : 1;    // if we've never run the computation, report no confidence. Otherwise, confident in our results.
            // Status 1 is only a starting value. When the method returns, the status is 3 if no
            // query string was built, 0 if the query ran and 4 if SQLite threw.
            result.nStatus = 1;
            result.setResultCount( 0 );

            // keep only the call interaction types
            iFilterMask &= 7;
        	// After masking, only call bits survive. For example, 12 becomes 4, so only type=4 is
        	// counted. An input such as 0x18 becomes 0, skips the builder, leaves the query null
        	// and yields status 3.
        	if (iFilterMask !=0)
        	{
        		queryForTopContactsByCallsInteraction = QueryStringBuilder.buildQuery(owner.dbAdapter, "contactId", iFilterMask, poi, timeWindow, limit);
        	}
            
            if (queryForTopContactsByCallsInteraction == null)
            {
                result.nStatus = 3;
                privateLogger.error("Query string could not be built." );
            }
            else
            {
            	privateLogger.debug("Running query: " + queryForTopContactsByCallsInteraction);

                try
                {
                	// The query is run with no bind arguments; every value, including the cluster
                	// id, is already written into the string.
                	Cursor c = owner.dbAdapter._database.rawQuery(queryForTopContactsByCallsInteraction, null);
                    result.nStatus = 0;
                    // An empty cursor makes moveToFirst false, which leaves count 0 with status 0.
                    if (c.moveToFirst()) {
                    	int count = c.getCount();
                    	// -1 means no cap. The SQL already carries a LIMIT when limit > 0, so this
                    	// clamp matters mostly for 0: the SQL then has no LIMIT, but min(rows, 0)
                    	// copies nothing.
                    	if (limit != -1) {
                    		count = Math.min(count, limit);
                    	}
                        // results[i] is indexed right after this call, so setResultCount is relied
                        // on to provide count entries.
                        result.setResultCount( count );
                        for (int i=0; i<count; ++i) {
                            // Column indexes follow the builder's projection order: contactId,
                            // lookupKey, number, COUNT(*).
                            result.results[i].nContactId = c.getLong(0);
                            result.results[i].lookupKey = new String( c.getString(1) );
                            result.results[i].phoneNumber = new String( c.getString(2) );
                            result.results[i].nNumInteractions = c.getInt(3);
                            c.moveToNext();
                        }
                    }
                    c.close();
                }
                catch (SQLiteException ex)
                {
                	// rawQuery can throw before status 0 is set, so the error status replaces the
                	// starting 1 directly.
                	result.nStatus = 4;
                	privateLogger.error("Error in ContactsPhoneNumber query", ex);
                }
            }
            return result;
        }

        @Override
        public ContactsQueryResult GetTopContactsByNumberOfMessages( int iFilterMask,
                DenaliLocation poi,
                DenaliTimeWindow timeWindow,
                int limit )
        {
        	privateLogger.debug("GetTopContactsByNumberOfMessages()");

        	String queryForTopContactsByMessageInteraction = null;
			ContactsQueryResult result = new ContactsQueryResult();
            result.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.className);
            result.nConfidence = result.nTimeStamp == -1 ? 0 : 1;    // if we've never run the computation, report no confidence. Otherwise, confident in our results.
            result.nStatus = 1;
            result.setResultCount( 0 );

            // keep only the message interaction types
        	iFilterMask &= 0x18;
        	if (iFilterMask !=0)
        	{
        		queryForTopContactsByMessageInteraction = QueryStringBuilder.buildQuery(owner.dbAdapter, "contactId", iFilterMask, poi, timeWindow, limit);
        	}
			
			if (queryForTopContactsByMessageInteraction == null) 
			{
				result.nStatus = 3;
				privateLogger.error("Query string could not be built." );
			}
			else 
			{
				privateLogger.debug("Running query: " + queryForTopContactsByMessageInteraction);

				try 
				{
    				Cursor c = owner.dbAdapter._database.rawQuery(queryForTopContactsByMessageInteraction, null);
    				// Status 0 is set as soon as rawQuery returns, even if no rows come back.
    				result.nStatus = 0;
    				if (c.moveToFirst()) 
    				{
    					int count = c.getCount();
    					if (limit != -1) 
    					{
    						// Same clamp as the call ranking: 5 rows with limit 3 give 3 entries,
    						// and limit -1 keeps all 5.
    						count = Math.min(count, limit);
						}
    					result.setResultCount( count );
    					for (int i=0; i<count; ++i) {
    						result.results[i].nContactId = c.getLong(0);
    						result.results[i].lookupKey = new String(c.getString(1));
    						result.results[i].phoneNumber = new String(c.getString(2));
    						result.results[i].nNumInteractions = c.getInt(3);
    						c.moveToNext();
    					}
    				}
    				c.close();
				}
	    		catch ( SQLiteException ex ) 
	    		{ 
	    			result.nStatus = 4; 
	    			privateLogger.error("Error in ContactsPhoneNumber query", ex);
	    		}
			}
    		return result;
    	}

        @Override
        public ContactsQueryResult GetTopContactsByNumberOfInteractions( DenaliLocation poi,
                DenaliTimeWindow timeWindow,
                int limit )
        {
        	privateLogger.debug("GetTopContactsByNumberOfInteractions()");

        	String queryForTopContactsByNumInteraction = null;
			ContactsQueryResult result = new ContactsQueryResult();
            result.nTimeStamp = owner.dbAdapter.getComponentTimestamp( owner.className );
            result.nConfidence = result.nTimeStamp == -1 ? 0 : 1;    // if we've never run the computation, report no confidence. Otherwise, confident in our results.
            result.nStatus = 1;
            result.setResultCount( 0 );

            // Mask 0 is passed straight to the builder, so no type clause is added and every
            // interaction row counts, whatever its type.
            queryForTopContactsByNumInteraction = QueryStringBuilder.buildQuery(owner.dbAdapter, "contactId", 0, poi, timeWindow, limit);

            if (queryForTopContactsByNumInteraction == null)
            {
                result.nStatus = 3;
                privateLogger.error("Query string could not be built." );
            }
            else
            {
            	privateLogger.debug("Running query: " + queryForTopContactsByNumInteraction);

                try
                {
                	// The query groups by contactId and orders by the count column, so row 0 of
                	// the cursor is the contact with the most interactions.
                	Cursor c = owner.dbAdapter._database.rawQuery(queryForTopContactsByNumInteraction, null);
                    result.nStatus = 0;
                    if (c.moveToFirst()) {
                    	int count = c.getCount();
                    	if (limit != -1) {
                    		count = Math.min(count, limit);
                    	}
                        result.setResultCount( count );
                        for (int i=0; i<count; ++i) {
                            result.results[i].nContactId = c.getLong(0);
                            result.results[i].lookupKey = new String( c.getString(1) );
                            result.results[i].phoneNumber = new String( c.getString(2) );
                            result.results[i].nNumInteractions = c.getInt(3);
                            c.moveToNext();
                        }
                    }
                    c.close();
                }
                catch (SQLiteException ex)
                {
                	result.nStatus = 4;
                	privateLogger.error("Error in ContactsPhoneNumber query", ex);
                }
            }

            return result;
        }
    }

    /**
     * Same flow as ContactsQueryService but grouped by the number column. contactId and lookupKey
     * are then non-aggregated columns, so SQLite fills them from one row of each number's group.
     */
    public class PhoneNumbersQueryService implements PhoneNumbersQueryInterface
    {
    	/**
    	 * Outer instance, used to reach dbAdapter and className.
    	 */
    	private ContactsPluginImpl owner = ContactsPluginImpl.this;

        @Override
        public ContactsQueryResult GetTopPhoneNumbersByNumberOfCalls( int iFilterMask,
                DenaliLocation poi,
                DenaliTimeWindow timeWindow,
                int limit )
        {
        	privateLogger.debug("GetTopPhoneNumbersByNumberOfCalls()");

        	String queryForTopCallsInteraction = null;
			ContactsQueryResult result = new ContactsQueryResult();
            result.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.className);
            result.nConfidence = result.nTimeStamp == -1 ? 0 : 1;    // if we've never run the computation, report no confidence. Otherwise, confident in our results.
            result.nStatus = 1;
            result.setResultCount( 0 );

            // keep only the call interaction types
            iFilterMask &= 7;
        	if (iFilterMask != 0)
        	{
        		// "number" is both the column checked for > 0 and the GROUP BY column.
        		queryForTopCallsInteraction = QueryStringBuilder.buildQuery(owner.dbAdapter, "number", iFilterMask, poi, timeWindow, limit);
        	}
            
            if (queryForTopCallsInteraction == null)
            {
                result.nStatus = 3;
                privateLogger.error("Query string could not be built." );
            }
            else
            {
            	privateLogger.debug("Running query: " + queryForTopCallsInteraction);

                try
                {
                	Cursor c = owner.dbAdapter._database.rawQuery(queryForTopCallsInteraction, null);
                    result.nStatus = 0;
                    // Each cursor row is one distinct number with its interaction count in column
                    // 3.
                    if (c.moveToFirst()) {
                    	int count = c.getCount();
                    	if (limit != -1) {
                    		count = Math.min(count, limit);
                    	}
                        result.setResultCount( count );
                        for (int i=0; i<count; ++i) {
                            result.results[i].nContactId = c.getLong(0);
                            result.results[i].lookupKey = new String( c.getString(1) );
                            result.results[i].phoneNumber = new String( c.getString(2) );
                            result.results[i].nNumInteractions = c.getInt(3);
                            c.moveToNext();
                        }
                    }
                    c.close();
                }
                catch (SQLiteException ex)
                {
                	result.nStatus = 4;
                	privateLogger.error("Error in ContactsPhoneNumber query", ex);
                }
            }

            return result;
        }

        @Override
        public ContactsQueryResult GetTopPhoneNumbersByNumberOfMessages( int iFilterMask,
                DenaliLocation poi,
                DenaliTimeWindow timeWindow,
                int limit )
        {
        	privateLogger.debug("GetTopPhoneNumbersByNumberOfMessages()");
        	
        	String queryForTopMessageInteraction = null;
			ContactsQueryResult result = new ContactsQueryResult();
            result.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.className);
            result.nConfidence = result.nTimeStamp == -1 ? 0 : 1;    // if we've never run the computation, report no confidence. Otherwise, confident in our results.
            result.nStatus = 1;
            result.setResultCount( 0 );

            // keep only the message interaction types
        	iFilterMask &= 0x18;
        	if (iFilterMask != 0)
        	{
        		// A POI that cannot be mapped to a cluster also makes the builder return null,
        		// which leads to status 3.
        		queryForTopMessageInteraction = QueryStringBuilder.buildQuery(owner.dbAdapter, "number", iFilterMask, poi, timeWindow, limit);
        	}
        	
			if (queryForTopMessageInteraction == null) 
			{
				result.nStatus = 3;
				privateLogger.error("Query string could not be built.");
			}
			else 
			{
				privateLogger.debug("Running query: " + queryForTopMessageInteraction);

				try 
				{
    				Cursor c = owner.dbAdapter._database.rawQuery(queryForTopMessageInteraction, null);
    				result.nStatus = 0;
    				// When rows exist, count starts from the cursor's row count and is then capped
    				// by limit.
    				if (c.moveToFirst()) 
    				{
    					int count = c.getCount();
    					if (limit != -1) 
    					{
    						count = Math.min(count, limit);
						}
    					result.setResultCount( count );
    					for (int i=0; i<count; ++i) 
    					{
    						result.results[i].nContactId = c.getLong(0);
    						result.results[i].lookupKey = new String(c.getString(1));
    						result.results[i].phoneNumber = new String(c.getString(2));
    						result.results[i].nNumInteractions = c.getInt(3);
    						c.moveToNext();
    					}
    				}
    				c.close();
				} 
	    		catch (SQLiteException ex) 
	    		{
	    			result.nStatus = 4;
	    			privateLogger.error("Error in phone number query", ex);
	    		}
			}
    		return result;
    	}

        @Override
        public ContactsQueryResult GetTopPhoneNumbersByNumberOfInteractions( DenaliLocation poi,
                DenaliTimeWindow timeWindow,
                int limit )
        {
        	privateLogger.debug("GetTopPhoneNumbersByNumberOfInteractions()");

        	String queryForTopNumInteraction = null;
			ContactsQueryResult result = new ContactsQueryResult();
			result.nTimeStamp = owner.dbAdapter.getComponentTimestamp(owner.className);
			result.nConfidence = result.nTimeStamp == -1 ? 0 : 1;    // if we've never run the computation, report no confidence. Otherwise, confident in our results.
			result.nStatus = 1;
            result.setResultCount( 0 );

            // With mask 0 no type filter is applied, so calls and messages are counted together
            // for each number.
            queryForTopNumInteraction = QueryStringBuilder.buildQuery(owner.dbAdapter, "number", 0, poi, timeWindow, limit);

            if (queryForTopNumInteraction == null)
            {
                result.nStatus = 3;
                privateLogger.error("Query string could not be built." );
            }
            else
            {
            	privateLogger.debug("Running query: " + queryForTopNumInteraction);
                
                try
                {
                	Cursor c = owner.dbAdapter._database.rawQuery(queryForTopNumInteraction, null);
                    result.nStatus = 0;
                    if (c.moveToFirst()) {
                    	int count = c.getCount();
                    	if (limit != -1) {
                    		count = Math.min(count, limit);
                    	}
                        // With limit > 0 the cursor already holds at most limit rows, so the clamp
                        // leaves count unchanged in that case.
                        result.setResultCount( count );
                        for (int i=0; i<count; ++i) {
                            result.results[i].nContactId = c.getLong(0);
                            result.results[i].lookupKey = new String( c.getString(1) );
                            result.results[i].phoneNumber = new String( c.getString(2) );
                            result.results[i].nNumInteractions = c.getInt(3);
                            c.moveToNext();
                        }
                    }
                    c.close();
                }
                catch (SQLiteException ex)
                {
                	result.nStatus = 4;
                	privateLogger.error("Error in ContactsPhoneNumber Query", ex);
                }
            }

            return result;
        }
    }

    /**
     * Builds the single SQL string shared by all six queries. The key column serves both as the ">
     * 0" filter and as the GROUP BY column, and rows are ordered by interaction count, highest
     * first.
     */
    private static final class QueryStringBuilder
    {
        // This is project clause to get columns. 
        private static String[] projection = {
            "contactId",
            "lookupKey",
            "number",
            "COUNT(*)"
        };

        // Returns null if the POI is not found
        public static String buildQuery(DenaliDBAdapter dbAdapter, String nullCheckColumn, int iFilterMask, DenaliLocation poi, DenaliTimeWindow timeWindow, int limit)
                throws IllegalArgumentException
        {
            // AnyPOI maps to -1 without a lookup; any other POI is resolved to a cluster id
            // through CommonUtils.
            final int clusterId = poi.equals(DenaliContextEngineServiceConstants.AnyPOI) ? -1
                    : CommonUtils.POIToClusterId(dbAdapter, poi);
            // validate
            if (clusterId < 0) {
                // A negative id is only acceptable for AnyPOI, which then runs without the
                // durations join. Any other POI that resolves below 0 ends the build with null.
                if (!poi.equals(DenaliContextEngineServiceConstants.AnyPOI)) {
                    privateLogger.warn("POI not found!");
                    return null;
                }
            }
            // For a real cluster, VUInferenceEngineDurations is joined with the alias vd, which
            // the cluster clause below refers to.
            StringBuffer fromClause = new StringBuffer("ContactsInteractionsTable");
            if (clusterId >= 0)
            {
                // append the durations table then
                fromClause.append(",VUInferenceEngineDurations vd");
            }

            // the first clause selects only rows with a valid key column; later clauses are ANDed to it
            StringBuffer whereClause = new StringBuffer("(" + nullCheckColumn + ">0)");

            // filtering based on interaction type
            if (iFilterMask > 0)
            {
                // The leading 0 lets each selected type be appended as " OR type=N". Type numbers
                // equal the bit values, so mask 5 gives " AND (0 OR type=1 OR type=4)". A negative
                // mask skips this block.
                whereClause.append(" AND (0");

                if ((iFilterMask & 1) != 0) {
                    whereClause.append(" OR type=1");
                }
                if ((iFilterMask & 2) != 0)
                {
                    whereClause.append(" OR type=2");
                }
                if ((iFilterMask & 4) != 0)
                {
                    whereClause.append(" OR type=4");
                }
                if ((iFilterMask & 8) != 0)
                {
                    whereClause.append(" OR type=8");
                }
                if ((iFilterMask & 0x10) != 0)
                {
                    whereClause.append(" OR type=16");
                }

                whereClause.append(")");
            }

            if (clusterId >= 0)
            {
                // Keeps only interactions whose timestamp falls inside a duration recorded for the
                // requested cluster.
                whereClause.append(" AND (timestamp>=vd.startTime");
                whereClause.append(" AND timestamp<=vd.endTime");
                whereClause.append(" AND vd.clusterId=" + clusterId);
                whereClause.append(")");
            }

            // The time-window filter works on normalizedTime, a separate column from the timestamp
            // used in the cluster join.
            if (!timeWindow.equals(DenaliContextEngineServiceConstants.AnyTimeWindow))
            {
                // compute timestamp bounds and append to clause
                long bounds[] = new long[2];

                // CommonUtils fills bounds with the window's two limits in seconds, and
                // GetQueryStringDBIsInRange turns them into the range condition.
                CommonUtils.DenaliTimeWindowToSeconds(timeWindow, bounds);
                whereClause.append(" AND (" +
                        CommonUtils.GetQueryStringDBIsInRange("normalizedTime", bounds) + ")");
            }

            // Limit indicates number of rows to be returned.
            String limitStr = null;
            // A limit of 0 or below leaves limitStr null, so the query has no LIMIT clause.
            if (limit > 0) {
                limitStr = Integer.toString(limit);
            }

            // Produces SELECT contactId, lookupKey, number, COUNT(*) FROM ... WHERE ... GROUP BY
            // key ORDER BY 4 DESC, plus LIMIT n when set. "4" is the fourth result column,
            // COUNT(*).
            String finalQuery = SQLiteQueryBuilder.buildQueryString(
                    false, // isDistinct
                    fromClause.toString(), // tables
                    projection, // columns
                    whereClause.toString(), // where
                    nullCheckColumn, // group
                    null, // having
                    // sort order should be in descending order as we need to find top contacts
                    // limit should be applied post sorting
                    "4 DESC", // sort order
                    limitStr);

            return finalQuery;
        }
    }

    Context context;
    /**
     * Shared with the task, which receives the same reference in init.
     */
    private DenaliDBAdapter dbAdapter;
    /**
     * Created in init, so start, stop, setConfig and process all require init to have run first.
     */
    private ContactInteractionTask task;
    private ContactsQueryService contactsQueryService;
    private PhoneNumbersQueryService phoneNumbersQueryService;

    /**
     * Holds the four defaults from init plus anything setConfig adds, and values may be Integer or
     * String.
     */
    private final ContentValues settings = new ContentValues();

    public static final PrivateLogger privateLogger =
			PrivateLoggerFactory.getLogger(ContactsPluginImpl.class);
    /**
     * Class.toString yields "class " followed by the fully qualified name, and that whole string
     * is the component key in the adapter.
     */
    final String className = getClass().toString();
}
