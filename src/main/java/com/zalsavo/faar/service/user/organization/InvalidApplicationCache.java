/*
 * Persistent set of applications whose registration was rejected, checked before a new
 * registration is sent.
 */
package com.zalsavo.faar.service.user.organization;

import android.content.Context;

import com.zalsavo.faar.protocol.Application;
import com.zalsavo.faar.service.cache.privateapi.ProcessorCache;

public final class InvalidApplicationCache extends ProcessorCache<Application> {
       public InvalidApplicationCache() {}

    public InvalidApplicationCache(Context context) {
        super( context, "com.zalsavo.faar.cache.InvalidOrganizationApplication", Application.class );
    }

    public final void markInvalid(Application application) {
        getCache().put( generateKey( application ), application );
    }

    public final boolean isInvalid(Application application) {
        // Scans every entry and compares with equals, so a match depends on Application.equals
        // rather than on the key used in markInvalid.
        for (Application temp : getCache().getAll()) {
            if (temp.equals(application)) {
                return true;
            }
        }
        return false;
    }
}
