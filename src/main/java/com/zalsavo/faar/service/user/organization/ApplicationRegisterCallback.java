/*
 * Finishes an application registration started by OrganizationServiceImpl.register. On success it
 * caches the registered application, reports the original credentials to the caller, notifies
 * listeners, turns on the SUBSCRIPTION feature and signals a permission change. On failure it logs
 * and, for status 10000, marks the application invalid before passing the failure on.
 */
package com.zalsavo.faar.service.user.organization;

import com.zalsavo.faar.protocol.Application;
import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

final class ApplicationRegisterCallback implements ServiceCallback {
    private OrganizationServiceImpl manager;
    private ApplicationCredentials credentials;
    private ServiceCallback callback;
    private Application application;

    ApplicationRegisterCallback( OrganizationServiceImpl manager,
            ApplicationCredentials credentials,
            ServiceCallback callback,
            Application application ) {
        this.manager = manager;
        this.credentials = credentials;
        this.callback = callback;
        this.application = application;
    }

    @Override
    public final void success(Object response) {
        UserApplication registeredApp = (UserApplication)response;
        OrganizationServiceImpl.logger.debug(String.format("Application with package name: %s sucessfully registered with UserContext", new Object[]{ credentials.getPackageName()}));
        manager.applicationCache.cacheApplication(registeredApp);
        // The caller gets back the credentials it sent, not the server's object, and it hears of
        // success before the other listeners are notified.
        callback.success(credentials);
        manager.notifyListeners(registeredApp);
        manager.notifyInternalListeners();

        manager.featureFlags.setFeatureEnabled("SUBSCRIPTION", true);
        manager.contentListener.notifyPermissionChanged();
    }

    @Override
    public final void failure(int status, String message) {
        OrganizationServiceImpl.publicLogger.error(message);
        // Marking the application invalid makes a later register call with an equal Application
        // fail locally with the same 10000 code, without sending a request.
        if (status == 10000) {
            OrganizationServiceImpl.publicLogger.info(String.format("Organization with package %s is added to list of invalid applications", new Object[]{credentials.getPackageName()}));
            manager.invalidApplicationCache.markInvalid(application);
        }

        callback.failure(status, message);
    }
}
