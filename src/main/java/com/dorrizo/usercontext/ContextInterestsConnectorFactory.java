/*
 * Assembles a ContextInterestsConnector from three parts: an interest notifier, the interests
 * permission processor and the internal interests connector.
 */
package com.dorrizo.usercontext;

import android.content.Context;

import com.dorrizo.usercontext.internal.ContextInterestsConnectorImpl;
import com.dorrizo.usercontext.internal.InterestConnectorFactory;
import com.dorrizo.usercontext.internal.InterestsPermissionProcessor;
import com.dorrizo.usercontext.internal.interests.InterestChangeNotifier;
import com.dorrizo.usercontext.internal.interests.privateapi.InternalInterestsConnector;
import com.dorrizo.usercontext.internal.interests.privateapi.InternalInterestsConnectorFactory;
import com.dorrizo.usercontext.plugin.InterestsPluginFactory;

public class ContextInterestsConnectorFactory {

    public static ContextInterestsConnector get(Context context) {
        // Each get call builds a new notifier. The same notifier instance goes to both the
        // internal connector and the returned implementation.
        InterestChangeNotifier interestNotifier =  InterestConnectorFactory.buildInterestNotifer(context);
        InterestsPermissionProcessor permissionProcessor = InterestsPluginFactory.getInterestsPermissionProcessor(context);
        InternalInterestsConnector internalInterestsConnector = InternalInterestsConnectorFactory.getInstance(context, interestNotifier);

        // A new implementation is returned on every call; this factory keeps no instance of its
        // own.
        return new ContextInterestsConnectorImpl(internalInterestsConnector,
                permissionProcessor,
                interestNotifier);
    }

}
