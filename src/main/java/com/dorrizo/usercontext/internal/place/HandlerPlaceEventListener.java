/*
 * Proxies place events onto a Handler's Looper. placeEvent wraps the event in a pooled Message and
 * queues it with sendMessage. handleMessage later unwraps it and passes it to the real listener,
 * which is held through a weak reference.
 */
package com.dorrizo.usercontext.internal.place;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.PlaceEventListener;
import com.dorrizo.usercontext.protocol.PlaceEvent;

import java.lang.ref.WeakReference;

class HandlerPlaceEventListener extends Handler implements PlaceEventListener {

   private static final int PLACE_EVENT = 1;

   private final WeakReference<PlaceEventListener> listenerWeakReference;

   public HandlerPlaceEventListener(PlaceEventListener listener) {
      listenerWeakReference = new WeakReference<PlaceEventListener>(listener);
   }

   @Override
   public void placeEvent(PlaceEvent placeEvent) {
      Message msg = Message.obtain();
      msg.what = PLACE_EVENT;
      msg.obj = placeEvent;
      sendMessage(msg);
   }

   @Override
   public void handleMessage(Message msg) {

      if (msg.what == PLACE_EVENT) {
         PlaceEvent placeEvent = (PlaceEvent) msg.obj;
         final PlaceEventListener listener = listenerWeakReference.get();
         // If the listener has been collected, the event is discarded without notice.
         if (listener != null) {
            listener.placeEvent(placeEvent);
         }
      }
   }

}
