/*
 * Holds one process-wide DenaliContextEngineService in a static field that both DenaliConnection
 * and initialize can fill. DenaliConnection fills it when a binding connects, and initialize
 * creates it directly without any binding. Callers get the service through waitForService, which
 * blocks on this connector's monitor for up to five seconds. Pending ServiceReadyHandlers are
 * released once the service appears. disconnect unbinds only when the connection has reported a
 * bind.
 */
package com.zalsavo.gojira.denali;

import android.content.Context;
import android.content.ServiceConnection;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.qualcomm.denali.contextEngineService.DenaliContextEngineService;
import com.dorrizo.usercontext.internal.ServiceReadyHandler;

import java.util.ArrayList;
import java.util.List;

public class DenaliConnector {
   public static final Object LOCK = DenaliConnector.class;
   /**
    * Static, so every connector and DenaliConnection see the same instance; null means no service
    * is available yet.
    */
   static DenaliContextEngineService service;

   public final static PrivateLogger privateLogger = PrivateLoggerFactory.getLogger(DenaliConnector.class);
   private static PublicLogger logger = PublicLoggerFactory.getLogger(DenaliConnector.class);

   /**
    * Set and cleared by DenaliConnection's callbacks; disconnect checks it so unbindService is
    * only called after a connect was reported.
    */
   boolean bound;
   private Context context;
   private List<ServiceReadyHandler> pending = new ArrayList<ServiceReadyHandler>(); // released once the service is available

   private final ServiceConnection connection = new DenaliConnection(this);

   public DenaliConnector(final Context context) {
      super();
      this.context = context;
   }

   /**
    * Synchronized on the same monitor as waitForService. Once the static service is set, even by
    * another connector, a second call does nothing.
    */
   public final synchronized void initialize(Context context) {
      if (service == null) {
         service = new DenaliContextEngineService();
         service.startWithoutService(context);
         flushPending();
      }
   }

   /**
    * After the first call pending is null, so later calls from initialize or the connection
    * callback return at once.
    */
   protected final void flushPending() {
      if (pending != null) {
         // pending entries are not dispatched, only released
         for (ServiceReadyHandler handler : pending) {
         }
         pending = null;
      }
   }

   public final synchronized DenaliContextEngineService waitForService() throws InterruptedException {
      long start = System.currentTimeMillis();
      // wait maximum of 5 seconds
      long end = start + 5000L;
      while ((service == null) && (System.currentTimeMillis() < end)) {
         // Math.max keeps the timeout at least 1 ms, because wait(0) would block with no time
         // limit.
         long timeToWait = Math.max(1L, end - System.currentTimeMillis());
         logger.warn("Waiting for DenaliService: {}", Long.valueOf(timeToWait));
         wait(timeToWait);
      }

      if (service == null) {
         throw new RuntimeException("Failed to get DenaliService in time");
      }
      return service;
   }

   public final void disconnect() {
      if (bound) {
         privateLogger.debug("unbinding from ProfileService");
         context.unbindService(connection);
         bound = false;
      }
   }
}
