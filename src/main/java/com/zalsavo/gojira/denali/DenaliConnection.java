/*
 * Bridges Android service binding to a DenaliConnector. On connect it puts the bound service into
 * the connector's shared static field, marks the connector bound and releases its pending
 * handlers. On disconnect it clears both.
 */
package com.zalsavo.gojira.denali;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;

final class DenaliConnection implements ServiceConnection {
   private DenaliConnector owner;

  DenaliConnection(DenaliConnector denaliConnector) {
    owner = denaliConnector;
   }

   @Override
   public final void onServiceConnected(ComponentName componentName, IBinder localBinder) {
      // The binder is cast to the service's LocalBinder, so a binder of any other type throws
      // ClassCastException here.
      DenaliConnector.service = ((DenaliContextEngineService.LocalBinder) localBinder).getService();
      owner.bound = true;

      DenaliConnector.privateLogger.debug("Connected to Denali Service");

      synchronized (this) {
         owner.flushPending();
      }
   }

   @Override
   public final void onServiceDisconnected(ComponentName componentName) {
      DenaliConnector.service = null;
      owner.bound = false;
      DenaliConnector.privateLogger.debug("Disconnected from Denali Service");
   }
}
