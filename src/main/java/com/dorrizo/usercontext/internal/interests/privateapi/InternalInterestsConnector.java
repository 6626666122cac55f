/*
 * Declares the interests operations: an asynchronous profile request answered through a Callback,
 * and synchronous setting and reading of custom attributes.
 */
package com.dorrizo.usercontext.internal.interests.privateapi;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.protocol.profile.CustomAttributes;
import com.dorrizo.usercontext.protocol.profile.Profile;

public interface InternalInterestsConnector {
   void requestProfile(Callback<Profile> callback);
   void setCustomAttributes(CustomAttributes customAttributes);
   CustomAttributes getCustomAttributes();
}
