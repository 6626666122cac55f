/*
 * Runs the context engine on a dedicated "Denali" thread with its own Looper, either as an Android
 * foreground service (onCreate) or embedded in another component (startWithoutService). Both paths
 * call startLooper, whose thread prepares the looper, builds a Handler and queues a startup
 * message that creates and starts a DenaliContextEngineTask and then calls markStarted. Public
 * plugin calls block in awaitStartup until that flag is set, then wrap their work in a Runnable
 * and post it as a MESSAGE_RUN message, so all task methods run on the Denali thread in the order
 * they were posted. onDestroy quits the looper and stops the task.
 */
package com.qualcomm.denali.contextEngineService;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;

import java.util.HashMap;
import java.util.List;

public class DenaliContextEngineService extends Service implements Runnable {
    public static final PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(DenaliContextEngineService.class);



    Context context;
    DenaliContextEngineTask task;
    /**
     * Keyed by plugin name: registering an existing name replaces the previous plugin, and
     * getPlugin returns null for an unknown name.
     */
    private final HashMap<String, DenaliContextEnginePlugin>  plugins = new HashMap<String, DenaliContextEnginePlugin>();

    public void registerPlugin(String name, DenaliContextEnginePlugin pluginObj) {
        plugins.put(name, pluginObj);
    }

    public void unregisterPlugin(String name)
    {
        plugins.remove(name);
    }

    public DenaliContextEnginePlugin getPlugin(String name) {
        DenaliContextEnginePlugin plugin = plugins.get(name);
        return plugin;
    }



    @Override
    public void onCreate() {
        // On the service path the service is its own context; the embedded path uses the caller's
        // application context instead.
        context = this;
        privateLogger.info("Service Denali starting.");

        // Make this a foreground service so that android is less likely to kill it.
        this.startForeground(0, null);
        privateLogger.debug("Started as foreground service.");
        startLooper();
    }

    /**
     * Lets a caller use the engine without Android binding; the returned binder hands back this
     * instance.
     */
    public LocalBinder startWithoutService(Context context) {
        this.context =  context.getApplicationContext();
        privateLogger.debug("Started embedded.");
        startLooper();
        return binder;
    }

    @Override
    public void onDestroy() {
        privateLogger.debug("onDestroy() called");
        stopLooper();

        // The task stays null if the startup message was never handled, so stopping it is skipped.
        if(null != task)
        {
            task.Stop();
            stopForeground(false);
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        privateLogger.warn("onLowMemory() called");
        if(null != task) task.OnLowMemory();
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        privateLogger.debug("Received start id " + startId + ": " + intent);
        // START_STICKY asks Android to recreate the service after it is killed; the intent itself
        // is only logged.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        privateLogger.debug("onBind() called");
        return binder;
    }

    @Override
    public boolean onUnbind(Intent arg0) {
        privateLogger.debug("onUnbind() called");
        // Returning false means Android will not call onRebind when a client binds again.
        return false;
    }

    public class LocalBinder extends Binder {
        private DenaliContextEngineService service;
        public LocalBinder() { this.service = DenaliContextEngineService.this; }
        public DenaliContextEngineService getService() {
            privateLogger.debug("LocalBinder.getService called.");
            return service;
        }
    }

    private final LocalBinder binder = new LocalBinder();

    private static final int MESSAGE_STARTUP = 1;
    private static final int MESSAGE_RUN = 2;

    private Looper looper;
    private Handler handler;

    public synchronized void startLooper() {
        // The looper is assigned only inside run() on the new thread, so it is still null until
        // that thread has started.
        if (looper == null) {
            // start a denali thread
            Thread thread = new Thread(this, "Denali");
            thread.start();
        }
    }

    public synchronized void stopLooper() {
        if (looper != null) {
            // Quitting ends Looper.loop() in run(), which lets the Denali thread finish.
            looper.quit();
            handler = null;
        }
    }

    @Override
    public void run() {
        // Must come before the Handler is built, because the no-argument Handler attaches to the
        // calling thread's looper.
        Looper.prepare();

        looper = Looper.myLooper();

        final DenaliContextEngineService service = this;

        handler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                switch (message.what) {
                    case MESSAGE_STARTUP: {
                        privateLogger.debug("Handler received MESSAGE_STARTUP.  Starting up.");
                        // finish our startup on the denali thread
                        task = new DenaliContextEngineTask();

                        task.Start(service, context);
                        privateLogger.debug("Started DenaliContextEngineTask.");

                        // Called only after the task exists, so callers released from awaitStartup
                        // always find it set.
                        markStarted();
                    }
                    break;
                    case MESSAGE_RUN:
                        ((Runnable)message.obj).run();
                        break;
                    default:
                        super.handleMessage(message);
                }
            }
        };

        // Queued before the loop starts, so startup is the first message handled on the Denali
        // thread.
        handler.sendEmptyMessage(MESSAGE_STARTUP);
        privateLogger.debug("Sent MESSAGE_STARTUP message.");

        // get the message loop going
        Looper.loop();
    }

    private boolean started;

    /**
     * Blocks the caller until markStarted runs; an interrupt ends the wait early and re-sets the
     * thread's interrupt flag.
     */
    private synchronized void awaitStartup() {
        try {
            while (!started) {
                wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    final synchronized void markStarted() {
        started = true;
        notifyAll();
    }

    /**
     * Returns once the work is queued, not once the plugins are enabled, because the task call
     * runs later on the Denali thread.
     */
    public void enablePlugins(final List<String> pluginNames) {
        awaitStartup();

        final DenaliContextEngineService service = this;
        runOnDenaliThread(new Runnable() {
            @Override
            public final void run() {
                service.task.enablePlugins(pluginNames);
            }
        });
    }

    public void disablePlugins(final List<String> pluginNames) {
        awaitStartup();

        final DenaliContextEngineService service = this;
        runOnDenaliThread(new Runnable() {
            @Override
            public final void run() {
                service.task.disablePlugins(pluginNames);
            }
        });
    }

    public void disablePluginsAndDropDatabase(final List<String> pluginNames) {
        awaitStartup();

        final DenaliContextEngineService service = this;
        runOnDenaliThread(new Runnable() {
            @Override
            public final void run() {
                service.task.disablePluginsAndDropDatabase(pluginNames);
            }
        });
    }

    public Context getContext() {
        return context;
    }

    /**
     * Messages are handled one at a time in posting order, so runnables never overlap each other
     * or the task's own handler work.
     */
    public void runOnDenaliThread(Runnable runnable) {
        awaitStartup();
        Message msg = handler.obtainMessage(MESSAGE_RUN);
        msg.obj = runnable;
        handler.sendMessage(msg);
    }
}
