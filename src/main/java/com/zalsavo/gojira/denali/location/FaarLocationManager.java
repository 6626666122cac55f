/*
 * Adapts location fixes to the context engine's LocationManager interface. A LocationNotifier
 * keeps the registered listeners and forwards fixes from whichever LocationFixProvider
 * setProcessor attaches. Construction also starts a ServiceStarter that is handed this manager.
 */
package com.zalsavo.gojira.denali.location;

import android.content.Context;

import com.zalsavo.faar.service.location.LocationFixProvider;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationListener;
import com.qualcomm.denali.contextEngineService.dataAbstraction.LocationManager;
import com.dorrizo.usercontext.service.ServiceStarter;

public final class FaarLocationManager implements LocationManager {
   private ServiceStarter contextSource;
   private LocationNotifier notifier = new LocationNotifier();

   public FaarLocationManager(Context context) {
      contextSource = new ServiceStarter(context, this);
      contextSource.start();
   }

   public final void setProcessor(LocationFixProvider processor) {
      notifier.attachProcessor(processor);
   }

   @Override
   public final void requestUpdates(LocationListener listener, long timeInterval) {
      // The requested interval is not passed on; a registered listener receives every fix the
      // attached provider delivers.
      notifier.addListener(listener);
   }

   @Override
   public final void removeUpdates(LocationListener listener) {
      notifier.removeListener(listener);
   }
}
