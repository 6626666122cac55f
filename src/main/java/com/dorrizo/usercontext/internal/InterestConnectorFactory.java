package com.dorrizo.usercontext.internal;

import android.content.Context;

import com.dorrizo.usercontext.connector.mapper.privateapi.RemoteProfileMapper;
import com.dorrizo.usercontext.internal.interests.InterestChangeNotifier;
import com.dorrizo.usercontext.plugin.InterestsPluginFactory;

/**
 * This class is responsible for building the various internal private classes
 * used for passing info around inside the Interest connector layer.
 */
public class InterestConnectorFactory {

	/**
	 * Each call builds a new notifier, wired to the plugin factory's interests permission
	 * processor and a new RemoteProfileMapper.
	 */
	public static InterestChangeNotifier buildInterestNotifer(final Context context) {
		return new InterestChangeNotifier(
				InterestsPluginFactory.getInterestsPermissionProcessor(context),
				new RemoteProfileMapper());
	}

	
}
