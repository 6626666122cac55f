package com.qualcomm.denali.contextEngineService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.BluetoothManager;
import com.qualcomm.denali.contextEngineService.dataAbstraction.BluetoothManagerAndroidImpl;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationFactory;
import com.qualcomm.denali.contextEngineService.dataAbstraction.PreferencePersistance;
import com.qualcomm.denali.contextEngineService.dataAbstraction.PreferencePersistanceAndroidImpl;
import com.qualcomm.denali.contextEngineService.dataAbstraction.WifiManager;
import com.qualcomm.denali.contextEngineService.dataAbstraction.WifiManagerAndroidImpl;
import com.qualcomm.denali.cxsinterface.ContextEngineSignalInterface;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class DenaliContextEngineConfiguration
{
	public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(DenaliContextEngineConfiguration.class);
	
	public DenaliDBAdapter _dbAdapter;
	public ContextEngineSignalInterface _signalEmitter;
	// Handles sending plugin tasks & database management update / format to the background
	public Handler _taskProcessor = new ConfigurationMessageHandler(this);
	
	private void notifyTaskProcessor()
	{		
		_taskProcessor.sendEmptyMessage(2);
	}

	private final DenaliContextEngineService service;
	private final Context context;
	private final DenaliContextEngineAlarmReceiver alarmReceiver;
	private final PreferencePersistance preferences;
	private Vector<PluginEntry> plugins;

	private static final class PluginEntry
	{
		public DenaliContextEnginePlugin plugin;
		public String pluginName;
		public boolean enabled;
		public String[][] config;
		
		// Parses a configuration line: name,state[,key,value]...
		PluginEntry( String name )
		{
			// A line needs at least name and state, or parts[1] throws. Pairs follow; an odd
			// trailing item is dropped. Example: "a.B,Enabled,k,v,x" gives 5 parts, (5-2)/2 = 1
			// pair {k,v}, and "x" is ignored.
			String[] parts = name.split( "," );
			this.plugin = null;
			this.pluginName = new String( parts[0] );
			// Case-insensitive and trimmed; any state other than "enabled" means disabled.
			this.enabled = "enabled".equalsIgnoreCase(new String( parts[1] ).trim());
			config = new String[((parts.length-2)/2)][2];
			int next = 2;
			for( int idx = 0; idx < config.length; idx++ )
			{
				config[idx][0] = new String( parts[next++] );
				config[idx][1] = new String( parts[next++] );
			}
		}
	}
	
	public DenaliContextEngineConfiguration(final DenaliContextEngineService service, final Context context)
	{
        privateLogger.info("DenaliContextEngineConfiguration()");
        this.service = service;
		this.context = context;
		this.plugins = new Vector<PluginEntry>();
		this.createLocationFixFactory();
		WifiManagerAndroidImpl.createNewManager(context);
		BluetoothManagerAndroidImpl.createNewManager(context);
		this.preferences = new PreferencePersistanceAndroidImpl(context);
		
        alarmReceiver = new DenaliContextEngineAlarmReceiver();
        // The action carries the package name, and the alarm intent is limited to this package, so
        // the broadcast stays within this app.
        if (android.os.Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(alarmReceiver, new IntentFilter(getProcessPluginsAction()), Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(alarmReceiver, new IntentFilter(getProcessPluginsAction()));

		this.setupDatabase();
	}
	
    private void setupDatabase() {
    	final DenaliContextEngineConfiguration configuration = this;
		_dbAdapter = new DenaliDBAdapter( context, 
				new DenaliDBNotifier() 
		{
			@Override
			public final void DatabaseChanged(String tablename)
			{
				privateLogger.debug("DenaliDBNotifier("+tablename+")");
				// The emitter may still be null when the database changes; such changes are only
				// traced.
				if( configuration._signalEmitter != null )
				{
					configuration._signalEmitter.ContextEngineUpdate();
				}
				else
				{
	                privateLogger.trace("Database changed but signal emitter is not available!");
				}
			}
		} );
		_dbAdapter.open();
		_dbAdapter.recordComponentVersion( getClass().toString(), "1.0.0a1");
    }
	
    /**
     *  Sets up the location fix factory via reflection, if that class is present
     */
    public void createLocationFixFactory()
    {
        try 
        {
            // Loaded by reflection so the location class is optional; any failure leaves the
            // engine without location fixes.
            Class.forName("com.zalsavo.gojira.denali.location.LocationFactoryFaarImpl")
                    .getDeclaredMethod("createNewFactory", Context.class).invoke(null, context);
        } catch(Exception e){
            privateLogger.error("Can't setup LocationFactoryFarImpl - no fixes will be going into Denali");
        }
    }


    /**
     * Call Shutdown of any singletons and other clean up
     */
    public void Shutdown()
    {
    	privateLogger.info("Shutdown()");
    	_dbAdapter.close();
    	LocationFactory.close();
    	WifiManager.close();
    	BluetoothManager.close();
    }

    
	public Boolean ReadConfigurationFile()
	{
		privateLogger.debug("ReadConfiguration()");

		// Configuration specifies how the engine will operate.  Attempt to open the config file.
		InputStream istream = openConfigStream();
		if( null == istream )
		{
			// Falls back to a resource looked up relative to this class's package.
			istream = getClass().getResourceAsStream("denalicontextengine.cfg");
		}
		if( null != istream )
		{
			try
			{
				final DataInputStream is = new DataInputStream(new BufferedInputStream(istream));
				try
				{
					privateLogger.debug("Reading configuration file.");
					
					while( true )
					{
						final String line = is.readLine();
						
						if( line == null )
						{
							break;
						}
						else if( line.length() > 0 && !line.startsWith(";") )
						{
							privateLogger.debug(line);
							
							final PluginEntry entry = new PluginEntry( line );
							// A stored preference overrides the file's state, and only enabled
							// entries are kept.
							if( preferences.getBoolean( entry.pluginName, entry.enabled ) )
								this.plugins.add( entry );
						}
					}
					privateLogger.debug("Read last config item.");
					
				}
				catch(IOException ie)
				{
					privateLogger.error("Error reading configuration item.", ie);
				}
				finally 
				{ 
					is.close();
				}
			}
			catch(EOFException eof)
			{
				privateLogger.debug("End of configuration file reached.");
			}
			catch(IOException ie)
			{
				privateLogger.error("Error reading configuration.", ie);
			}
		}
		else
		{
            privateLogger.error("No configuration found.");
		}
		
		// Returns true even when no file was found or reading failed.
		return true;
	}

	private InputStream openConfigStream() {
		InputStream istream = null;

		try
		{ 
			istream = this.context.getAssets().open( "properties/denalicontextengine.cfg" ); 
		}
		catch(IOException ie)
		{
            privateLogger.trace("Error reading configuration file.");
		}
		return istream;
	}


	/**
	 * The Reconfigure() method is used when the plugins need to be shut down, and replaced
	 * with a new set of plugins that are active.
	 * 
	 * The configuration file is re-read.  The plugins are enumerated and compared with the
	 * currently running plugins.  If they are not found in the list of new plugins, then they
	 * are shutdown.
	 * 
	 * The remaining plugins are copied to a new array and the old one is discarded.
	 * 
	 * @return always true
	 */
	public Boolean Reconfigure()
	{		
		privateLogger.info("ReConfigure()");
		
		// Keep a copy of the previous plugins vector.  We append plugin references
		// as we build the new vector.  At the end, the old plugins that aren't
		// referenced by the new plugins vector, we shutdown (plugin.stop()).  This
		// allows us to instantiate a plugin one time while it remains active.
		final Vector<PluginEntry> oldPlugins = plugins;
		// ReadConfigurationFile appends to plugins, so it must start empty before the read.
		plugins = new Vector<PluginEntry>();
		
		if( ReadConfigurationFile() )
		{
			stopRemovedPlugins(oldPlugins);
		
			// Start up the plugins
			StartPlugins();
		}
		else
		{
			// Error reading the config file - keep currently running
			// plugins active until a user corrects the error
            privateLogger.error("Configuration file could not be read!  Reconfiguration aborted.");
			plugins = oldPlugins;
		}
			
		return true;
	}
	
	public boolean ReconfigureAndDropDatabase()
	{
		privateLogger.info("ReConfigure()");
		final Vector<PluginEntry> oldPlugins = plugins;
		plugins = new Vector<PluginEntry>();
		// With the new list still empty, every running plugin is stopped before the database is
		// closed and dropped under it; those the file and preferences keep start afresh on the new one.
		stopRemovedPlugins(oldPlugins);

		if (ReadConfigurationFile())
		{
			_dbAdapter.close();
			_dbAdapter.drop();
			setupDatabase();
			StartPlugins();
		}
		else
		{
            privateLogger.error("Configuration file could not be read!  Reconfiguration aborted.");
			plugins = oldPlugins;
		}
		return true;
	}

	private void stopRemovedPlugins(final Vector<PluginEntry> oldPlugins) {
		privateLogger.debug("Re-read configuration file.");
		
		// Loop over the old plugins & determine if any are no longer to
		// be running.  If a plugin is no longer running, shut it down.
		for( PluginEntry entry : oldPlugins )
		{
            privateLogger.debug("Analyzing " + entry.pluginName + ".");
			
			boolean stop = true;
			for( PluginEntry entry2 : plugins )
			{
				if( entry2.pluginName.equalsIgnoreCase( entry.pluginName ))
				{
                    privateLogger.debug("Keeping this plugin.");
					// Matching ignores case. Handing over the running instance makes StartPlugins
					// see a non-null plugin and only push the new config, so no second instance is
					// created.
					entry2.plugin = entry.plugin;  // instead of replacing it with a new
												   // one, keep the old plugin running
					stop = false;
				}
			}
			if( stop && entry.plugin != null )
			{
                privateLogger.debug("Stopping this plugin.");
				entry.plugin.stop();
				service.unregisterPlugin(entry.pluginName);
			}
		}
	}

	public void StartPlugins()
	{
        privateLogger.debug("StartPlugins()");
		for( PluginEntry entry : plugins )
		{
			try
			{ 
				if( entry.plugin != null )
				{
                    privateLogger.trace(entry.pluginName + " is already running.");

					// the plugin is assumed to be still running
					entry.plugin.setConfig( entry.config );
				}
				else
				{
                    privateLogger.debug("Starting " + entry.pluginName);
					// pluginName must be a fully qualified class with a public no-arg constructor.
					// A ClassCastException is not caught here. Order is init, setConfig, start,
					// then registration with the service.
					entry.plugin = (DenaliContextEnginePlugin)Class.forName( entry.pluginName ).newInstance();
					entry.plugin.init( this.context, _dbAdapter );
					entry.plugin.setConfig( entry.config );
					entry.plugin.start();
					service.registerPlugin(entry.pluginName, entry.plugin);
                    privateLogger.debug("Registering plugin with service:" + entry.pluginName);
				}
			} 
			catch (ClassNotFoundException e)
			{
                privateLogger.error("ClassNotFoundException!");
			} 
			catch (IllegalAccessException e)
			{
                privateLogger.error("IllegalAccessException!", e);
			}
			catch (InstantiationException e)
			{
                privateLogger.error("InstantiationException!", e);
			}
		}
		
		// Immediately process plugins for new data
		_taskProcessor.sendEmptyMessage(1);
	}

    public class DenaliContextEngineAlarmReceiver extends BroadcastReceiver {
		private DenaliContextEngineConfiguration configuration;
        
        public DenaliContextEngineAlarmReceiver() {
        	configuration = DenaliContextEngineConfiguration.this;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        	privateLogger.debug("onReceive() called.");
        	configuration._taskProcessor.sendEmptyMessage(1);
        }
    }
	
	public void ProcessPlugins()
	{
        privateLogger.info("ProcessPlugins()");
		long earliestNextScheduledRun = -1;
		for( PluginEntry entry : plugins )
		{
            privateLogger.debug("Processing " + entry.pluginName);
			try
			{
				// The result is read as wall-clock epoch milliseconds, matching RTC_WAKEUP below.
				// A negative value means the plugin asks for no particular time.
				final long nextTime = entry.plugin.process();
				if(nextTime >= 0) {
					if(earliestNextScheduledRun == -1) {
						earliestNextScheduledRun = nextTime;
					}else {
						earliestNextScheduledRun = Math.min(earliestNextScheduledRun, nextTime);
					}
				}				
			}
			catch( Exception e ) 
			{
                // Catching per plugin keeps one failing plugin from blocking the rest or the
                // rescheduling below.
                privateLogger.error("Plugin Failed: {} - error: {}", entry.pluginName, e.getMessage());
			}
		}
		
		// The next run is no earlier than 30 minutes from now.
		earliestNextScheduledRun = Math.max(earliestNextScheduledRun, System.currentTimeMillis()+ (1000 * 60 * 30));
		final Intent intent = new Intent(getProcessPluginsAction());
		intent.setPackage(context.getPackageName());
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
		// set() replaces the earlier alarm and only one round is ever pending.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set( AlarmManager.RTC_WAKEUP, earliestNextScheduledRun, pendingIntent);

		Date d = new Date(earliestNextScheduledRun);
        privateLogger.info("Scheduling next processing round " + d.toGMTString() + " ("+earliestNextScheduledRun+"MS unix time)");
	}

	private String getProcessPluginsAction() {
		return context.getPackageName()+".com.qualcomm.denali.ContextEngineService.ProcessPlugins";
	}
	
	public void StopPlugins()
	{
        privateLogger.debug("StopPlugins()");
		for( PluginEntry entry : plugins )
		{
			if( entry.plugin == null )
			{
				continue;
			}
			entry.plugin.stop();
			((DenaliContextEngineService)this.context).unregisterPlugin( entry.pluginName );
		}
	}
	

	public void enablePlugins( List< String > pluginsToEnable ) {
		for( String pluginName : pluginsToEnable ) {
			preferences.setBoolean( pluginName, true );
		}

		// Preferences are read only in ReadConfigurationFile, so the new state applies once the
		// configuration is read again.
		notifyTaskProcessor();
	}

	public void disablePlugins( List< String > pluginsToDisable ) {

		for( String pluginName : pluginsToDisable ) {
			preferences.setBoolean( pluginName, false );
		}
		
		notifyTaskProcessor();
	}
	
	public void disablePluginsAndDropDatabase( List< String > pluginsToDisable ) {

		for( String pluginName : pluginsToDisable ) {
			preferences.setBoolean( pluginName, false );
		}
		
		// Reconfigure and drop the database on the task processor's thread
		_taskProcessor.sendEmptyMessage(3);
	}	
}
