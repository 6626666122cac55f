/*
 * Delivers interest changes to registered listeners. notifyInterestChanged checks the interests
 * permission, maps the internal profile to the protocol profile and calls each listener returned
 * by getListeners(). Each listener is added together with a HandlerInterestChangeListener proxy.
 * The proxy posts the event as a Message and replays it in handleMessage on the Looper of the
 * thread that created it, holding the real listener only weakly.
 */
package com.dorrizo.usercontext.internal.interests;

import android.os.Handler;
import android.os.Message;

import com.fenrirel.profile.Profile;
import com.dorrizo.usercontext.InterestChangeListener;
import com.dorrizo.usercontext.connector.mapper.privateapi.RemoteProfileMapper;
import com.dorrizo.usercontext.internal.InterestsPermissionProcessor;
import com.dorrizo.usercontext.internal.interest.privateapi.UserContextInterestChangeListener;
import com.dorrizo.usercontext.privateapi.util.Notifier;

import java.lang.ref.WeakReference;

public class InterestChangeNotifier extends Notifier<InterestChangeListener> implements UserContextInterestChangeListener {
   
   private InterestsPermissionProcessor permissionProcessor;
   private RemoteProfileMapper profileMapper;

   public InterestChangeNotifier(InterestsPermissionProcessor permissionProcessor, RemoteProfileMapper profileMapper) {
      this.permissionProcessor = permissionProcessor;
      this.profileMapper = profileMapper;
   }

   @Override
   public void addListener(InterestChangeListener listener) {
      // The proxy is a Handler built with the no-argument constructor, so it binds to the current
      // thread's Looper, and addListener must run on a thread that has one or the Handler
      // constructor throws.
      HandlerInterestChangeListener proxyListener = new HandlerInterestChangeListener(listener);
      super.addListener(listener, proxyListener);
   }

   @Override
   public void notifyInterestChanged(Profile profile) {
      if (permissionProcessor.isEnabled()) {
         // When the permission is off, nothing is mapped or sent. The mapping sits inside the
         // loop, so the profile is mapped once per listener.
         for (InterestChangeListener listener : getListeners()) {
            listener.interestChanged(profileMapper.map(profile));
         }
      }
   }

   class HandlerInterestChangeListener extends Handler implements InterestChangeListener {
      private static final int INTEREST_CHANGED_EVENT = 1;

      private final WeakReference<InterestChangeListener> listenerWeakReference;

      public HandlerInterestChangeListener(InterestChangeListener listener) {
         listenerWeakReference = new WeakReference<InterestChangeListener>(listener);
      }

      @Override
      public void interestChanged(com.dorrizo.usercontext.protocol.profile.Profile profile) {
         Message msg = Message.obtain();
         msg.what = INTEREST_CHANGED_EVENT;
         msg.obj = profile;
         sendMessage(msg);
      }

      @Override
      public void handleMessage(Message msg) {
         if (msg.what == INTEREST_CHANGED_EVENT) {
            com.dorrizo.usercontext.protocol.profile.Profile profile = (com.dorrizo.usercontext.protocol.profile.Profile) msg.obj;
            // If the listener has been garbage collected, the queued event is dropped without
            // notice.
            final InterestChangeListener interestChangeListener = listenerWeakReference.get();

            if (interestChangeListener != null) {
               interestChangeListener.interestChanged(profile);
            }
         }
      }
   }
}
