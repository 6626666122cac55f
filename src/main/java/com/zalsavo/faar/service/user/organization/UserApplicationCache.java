/*
 * Persistent store of the applications registered for the current user, keyed by application id.
 */
package com.zalsavo.faar.service.user.organization;

import android.content.Context;

import com.zalsavo.faar.protocol.UserApplication;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UserApplicationCache extends ProcessorCache<UserApplication> {
  public UserApplicationCache() {}

    public UserApplicationCache( Context context ) {
        super( context, "com.zalsavo.faar.service.user.organization.UserApplication", UserApplication.class );
    }

    public final void cacheApplication(UserApplication userApplication) {
        // The key is generated from the application id rather than from the whole object.
        getCache().put( generateKey( userApplication.getApplicationId() ), userApplication );
    }

    @Override
    public final List<UserApplication> getAll() {
        // The entries are copied into a new ArrayList, so callers can index into it and change it
        // without touching the cache.
        Collection<UserApplication> userApplications = getCache().getAll();
        return new ArrayList<UserApplication>( userApplications );
    }
}
