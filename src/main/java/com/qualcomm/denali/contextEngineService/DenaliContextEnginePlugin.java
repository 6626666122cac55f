package com.qualcomm.denali.contextEngineService;

import android.content.Context;

/**
 * Denali Context Engine Plugin interface
 */
public interface DenaliContextEnginePlugin
{
    /**
     * Pass configuration to the plugin
     * @param configParams configuration parameters in the form [[arg, value][arg2, value2]]
     */
    void setConfig(String[][] configParams);

    /**
     * Initialize the plugin
     * @param context - Android Context of the owner process
     * @param dbAdapter - Adapter to the database
     */
    void init(Context context, DenaliDBAdapter dbAdapter);

    /**
     * Processes the plugin, called periodically by the service
     * Returns a wall clock timestamp in ms of when it would next be an appropriate time to process the plugin.
     */
    long process();

    /**
     * These take no arguments, so any configuration or database access they need must come through
     * setConfig() and init().
     */
    void start();
    void stop();
}
