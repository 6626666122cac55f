/*
 * Builds one InterestsPermissionProcessor on first request and returns that same instance on every
 * later call, whatever context is passed then.
 */
package com.dorrizo.usercontext.plugin;

import android.content.Context;

import com.dorrizo.usercontext.internal.InterestsPermissionProcessor;

public class InterestsPluginFactory {
    private static InterestsPermissionProcessor processor;

    public static InterestsPermissionProcessor getInterestsPermissionProcessor(Context context) {
        if (processor == null) {
            processor = new InterestsPermissionProcessor(context);
        }
        return processor;
    }
}
