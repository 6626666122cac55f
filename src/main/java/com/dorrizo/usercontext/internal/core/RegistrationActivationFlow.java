/*
 * Activation flow that registers the user through server requests built by the RequestFactory,
 * showing a progress indicator during each request. onEnabled and onDisabled are inherited and
 * show the privacy dialog. A missing user goes through the terms-of-service request, and an
 * unregistered user goes through a plain register request.
 */
package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.zalsavo.faar.service.ServiceComponent;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.privacy.DialogLauncher;
import com.dorrizo.usercontext.internal.privacy.ProgressIndicator;
import com.dorrizo.usercontext.privateapi.RequestFactory;

/**
 * {@link ActivationFlow} that registers the user through server requests.
 */
public final class RegistrationActivationFlow extends BaseActivationFlow {

    /** Builds the registration requests. */
    private final RequestFactory requestFactory;

    /**
     * Constructor.
     *
     * @param service The Service Component
     * @param requestFactory The Request Factory
     * @param helper The Dialog Launcher
     */
    public RegistrationActivationFlow(final ServiceComponent service,
            final RequestFactory requestFactory, final DialogLauncher helper) {
        super(service, helper);
        this.requestFactory = requestFactory;
    }

    @Override
    public final void onUserDoesNotExist(final Callback<Void> finish, final Activity activity) {
        // Each call gets its own indicator, shown before the request so it covers the wait.
        // TermsCallback dismisses it on either outcome.
        ProgressIndicator progress = new ProgressIndicator();
        progress.show(activity);
        // A missing user needs both the user service and the user data service for the
        // terms-accepted registration.
        requestFactory.getTermsOfServiceAcceptedRequest(service.getUserService(), service.getUserDataService()).registerUser(
        		new TermsCallback(progress, finish));
    }

    @Override
    public final void onUserNotRegistered(final Callback<Void> finish, final Activity activity) {
        ProgressIndicator progress = new ProgressIndicator();
        progress.show(activity);
        // An existing but unregistered user needs only the user data service. RegisterCallback
        // dismisses the indicator.
        requestFactory.getRegisterRequest(service.getUserDataService()).register(
        		new RegisterCallback(progress, finish));
    }
}
