/*
 * Builds interests connectors from an Android Context, wiring the ServiceContainer, the request
 * factory and a new RemoteProfileMapper together.
 */
package com.dorrizo.usercontext.internal.interests.privateapi;

import android.content.Context;

import com.zalsavo.faar.service.ServiceContainer;
import com.dorrizo.usercontext.connector.mapper.privateapi.RemoteProfileMapper;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeListener;
import com.dorrizo.usercontext.internal.interests.InterestsContextConnector;
import com.dorrizo.usercontext.privateapi.InternalContextConnectorFactory;

public class InternalInterestsConnectorFactory extends InternalContextConnectorFactory{
   
   /**
    * Private, so the class is used only through its static method.
    */
   private InternalInterestsConnectorFactory() {
   };

   public static InternalInterestsConnector getInstance(Context context, UserContextInterestChangeListener interestChangeListener) {
      ServiceContainer serviceContainer = ServiceContainer.getInstance(context);
      // A new connector is created on every call, and each one registers the listener with the
      // interest change notifier in its constructor.
      return new InterestsContextConnector(serviceContainer, getRequestFactory(context), new RemoteProfileMapper(), interestChangeListener);
   }
}
