/*
 * OrganizationService for setups without organization support. The status, fetch, refresh and
 * listener methods throw UnsupportedOperationException, the two id getters return 0,
 * setContentEventListener ignores its argument, and register hands the callback to
 * SensorCallbackHelper.notifyCallback. Callers must avoid the throwing methods rather than expect
 * a default answer.
 */
package com.zalsavo.faar.service.user.organization;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.ListenerRegistry;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.sensors.impl.SensorCallbackHelper;
import com.dorrizo.usercontext.internal.core.content.privateapi.UserContextContentEventListener;
import com.dorrizo.usercontext.protocol.ApplicationCredentials;

import java.util.List;

public final class UnsupportedOrganizationService extends ListenerRegistry<UserApplication> implements OrganizationService
{
    public UnsupportedOrganizationService()
    {
    }

    @Override
    public final boolean isRegistered()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasSubscriptionPermission()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final long getApplicationId2()
    {
        // Zero is returned rather than an exception, so callers reading ids get 0 without checking
        // for support.
        return 0L;
    }

    @Override
    public final long getOrganizationId()
    {
        return 0L;
    }

    @Override
    public final RegistrationStatus getRegistrationStatus()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void fetchApplications(ServiceCallback<List<UserApplication>> callback)
    {
        // The callback is never invoked, because the method throws first.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void addListener(UserProcessorListener listener)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void refresh()
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void register(ApplicationCredentials applicationCredentials, ServiceCallback<ApplicationCredentials> callback) {
        // Only the callback is passed on, not the credentials; what it receives is decided by
        // SensorCallbackHelper.
        SensorCallbackHelper.notifyCallback(callback);
    }

    @Override
    public final void setContentEventListener(UserContextContentEventListener contentEventListener){}
}
