package com.dorrizo.usercontext.internal.core.content.privateapi;

import com.zalsavo.faar.plugin.PluginManager;
import com.zalsavo.faar.plugin.privateapi.Plugin;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.util.ListenerSupport;
import com.dorrizo.usercontext.protocol.ContentEvent;
import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

/**
 * Sends content events and permission changes to every registered content receiver. Content events
 * pass only while the organization service grants subscription permission.
 */
public class UserContextContentEventNotifierImpl extends ListenerSupport<InternalContentConnectorReceiver> implements UserContextContentEventListener {

   private OrganizationService contentProcessor;
   private PluginManager pluginManager;
   
   /**
    * Constructor.
    * @param orgServiceContentProcessor - The content processor
    * that this notifier registers with and takes the content permission from.
    */
   public UserContextContentEventNotifierImpl(OrganizationService orgServiceContentProcessor) {
      this.contentProcessor = orgServiceContentProcessor;
      // Registers with the organization service as soon as the notifier is built, so the
      // constructor argument must not be null.
      this.contentProcessor.setContentEventListener(this);
   }
/**
 * Method called to notify all registered content consumers listening for content events of a content event.
 * 
 * @param contentEvent - The content event to be sent
 */
   @Override
   public void  notifyContent(ContentEvent contentEvent){
	   
	   // Without subscription permission the event is dropped, not held back for later.
	   if (isContentEnabled()){
		   for (final InternalContentConnectorReceiver receiver : this) {
			   receiver.notifyContent(contentEvent);
		   }
	   }
   }
   
/**
 * Method called to notify receivers of user context content API of a 
 * permissions change
 */
   @Override
   public void notifyPermissionChanged() {
      Plugin geofencePlugin = getGeofencePlugin();
      Plugin interestsPlugin = getInterestsPlugin();
      // A missing plugin counts as disabled. The content flag is sent even when false, so
      // receivers also learn when content is switched off.
      ContextConnectorPermissions permissions = new ContextConnectorPermissions(isContentEnabled(), geofencePlugin == null ? false : geofencePlugin.getPrivacyControl().isEnabled(), interestsPlugin != null ? interestsPlugin.getPrivacyControl().isEnabled() : false);
      for (final InternalContentConnectorReceiver receiver : this) {
         receiver.notifyPermissionChanged(permissions);
      }
   }
   
/**
 * Method called to add a user context content service to receive events
 */
   @Override
   public synchronized void addListener(InternalContentConnectorReceiver listener) {
      super.addListener(listener);
   }
   
   public void setProcessors(OrganizationService orgServiceContentProcessor, PluginManager pluginManager) {
      this.contentProcessor = orgServiceContentProcessor;
      // A null plugin manager keeps the previous one. A null content processor is stored and turns
      // content off.
      if (pluginManager != null) {
         this.pluginManager = pluginManager;
      }
   }

   
   private boolean isContentEnabled(){
      // A null processor means content is off.
      return (this.contentProcessor != null && this.contentProcessor.hasSubscriptionPermission());
   }
   
   protected Plugin getGeofencePlugin() {
      return pluginManager.getPluginByClassName("com.dorrizo.usercontext.plugin.GeofencePlugin");
   }

   protected Plugin getInterestsPlugin() {
      return pluginManager.getPluginByClassName("com.dorrizo.usercontext.plugin.InterestsPlugin");
   }

}
