/*
 * Contract for the application registration service: registering an app's credentials for the
 * current user, reading the registered application's ids and subscription permission, fetching all
 * applications, and notifying listeners. OrganizationServiceImpl does this work against the
 * server, while UnsupportedOrganizationService throws from most of these methods.
 */
package com.zalsavo.faar.service.user.organization;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ListenerSource;
import com.zalsavo.faar.service.ServiceCallback;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

import java.util.List;

public abstract interface OrganizationService
        extends ListenerSource<UserApplication> {
    public abstract  boolean isRegistered();

    public abstract  boolean hasSubscriptionPermission();

    public abstract  long getApplicationId2();

    public abstract long getOrganizationId();

    public abstract  RegistrationStatus getRegistrationStatus();

    public abstract  void fetchApplications(ServiceCallback<List<UserApplication>> callback);

    public abstract  void addListener(UserProcessorListener listener);

    public abstract  void refresh();

    /**
     * On success the callback receives the credentials that were passed in.
     */
    public abstract  void register( ApplicationCredentials credentials, ServiceCallback<ApplicationCredentials> callback);

    public abstract  void setContentEventListener(UserContextContentEventListener listener);
}
