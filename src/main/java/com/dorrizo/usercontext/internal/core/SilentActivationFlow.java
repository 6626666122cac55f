package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.zalsavo.faar.service.ServiceComponent;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.privacy.DialogLauncher;

/** {@link ActivationFlow} that goes straight to the permission dialog without registration. */
public final class SilentActivationFlow extends BaseActivationFlow {

    /**
     * Constructor.
     *
     * @param service The Service Component
     * @param helper The Dialog Launcher
     */
    public SilentActivationFlow(final ServiceComponent service, final DialogLauncher helper) {
        super(service, helper);
    }

    /**
     * Neither a missing nor an unregistered user triggers user creation or registration here. Both
     * go to the permission dialog, as an enabled user does.
     */
    @Override
    public final void onUserDoesNotExist(final Callback<Void> finished, final Activity activity) {
        proceed(activity, finished);
    }

    @Override
    public final void onUserNotRegistered(final Callback<Void> finished, final Activity activity) {
        proceed(activity, finished);
    }

}
