package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.zalsavo.faar.service.ServiceComponent;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.privacy.DialogLauncher;

/**
 * Base class for Activation Flows.
 * Each subclass implements the logic that is specific to its flow, while this
 * base class implements the common steps that are shared among all flows.
 */
public abstract class BaseActivationFlow implements ActivationFlow {
    /** Reference to the Service Component API. */
    protected final ServiceComponent service;

    /** Launches the Privacy Permission Dialog. */
    private final DialogLauncher dialogLauncher;

    /**
     * Constructor.
     *
     * @param service The Service Component
     * @param helper The Dialog Launcher
     */
    public BaseActivationFlow(final ServiceComponent service, final DialogLauncher helper) {
        this.service = service;
        // The launcher is shared with the connector built alongside this flow in
        // CoreConnectorFactory, which sets the launcher's connector.
        this.dialogLauncher = helper;
    }

    /**
     * Enabled and disabled users both go straight to the dialog. Subclasses cannot change this
     * because these methods are final.
     */
    @Override
    public final void onEnabled(final Callback<Void> finished, final Activity activity) {
        showDialog(activity, finished);
    }

    @Override
    public final void onDisabled(final Callback<Void> finished, final Activity activity) {
        showDialog(activity, finished);
    }

    /**
     * Queries the permission state and shows the Privacy Permission Dialog.
     *
     * @param activity The activity whose context should be used to create the dialog
     * @param finished Callback that receives the result of the dialog
     */
    protected final void proceed(final Activity activity, final Callback<Void> finished) {
        service.getPermissionProcessor().isEnabled();
        showDialog(activity, finished);
    }

    /**
     * Show the dialog.
     *
     * @param activity The activity from which to obtain the context
     * @param callback callback indicating the success/failure of the dialog's presentation
     */
    private void showDialog(final Activity activity, final Callback<Void> callback) {
        // Every path to the dialog in this class goes through here.
        dialogLauncher.show(activity, callback);
    }
}
