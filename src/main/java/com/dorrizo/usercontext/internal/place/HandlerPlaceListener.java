/*
 * Moves place change and delete callbacks onto the Looper of the thread that created this Handler,
 * using two message codes to tell them apart and keeping a strong reference to the real listener.
 */
package com.dorrizo.usercontext.internal.place;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.PlaceListener;
import com.dorrizo.usercontext.protocol.Place;

class HandlerPlaceListener extends Handler implements PlaceListener {

   private static final int PLACE_CHANGE_NOTIFY = 1;
   private static final int PLACE_DELETE_NOTIFY = 2;

   /**
    * This is a strong reference, so the listener stays reachable as long as this proxy does.
    */
   private final PlaceListener listener;

   public HandlerPlaceListener(PlaceListener listener) {
      this.listener = listener;
   }

   @Override
   public void placeChanged(Place place) {
      Message msg = Message.obtain();
      msg.what = PLACE_CHANGE_NOTIFY;
      msg.obj = place;
      sendMessage(msg);
   }

   @Override
   public void placeDeleted(Long placeID) {
      Message msg = Message.obtain();
      msg.what = PLACE_DELETE_NOTIFY;
      msg.obj = placeID;
      sendMessage(msg);
   }

   @Override
   public void handleMessage(Message msg) {

      // Messages with any other what value are ignored. The obj cast must match the code: a Place
      // for 1 and a Long id for 2.
      if (msg.what == PLACE_CHANGE_NOTIFY) {
         Place place = (Place) msg.obj;
         listener.placeChanged(place);
      } else if (msg.what == PLACE_DELETE_NOTIFY) {
         Long placeID = (Long) msg.obj;
         listener.placeDeleted(placeID);
      }
   }
}
