package com.dorrizo.usercontext.privateapi;

import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.location.FixListener;
import com.zalsavo.faar.service.user.organization.OrganizationService;

/**
 * Also a fix listener, so implementations can attach the latest location to logged events.
 */
public interface EventLogProcessor extends FixListener {

	public static final String FILE_NAME = "eventlog.log";
	public static final String EVENT_privateLogger_SOURCE = "source";
	
	/**
	 * Uploads the client event log to the server and reports the result to the callback.
	 * 
	 * @param callback
	 */
	public void uploadLogsToServer(ServiceCallback<String> callback);

	/**
	 * setUserApplicationProcessor must be called with a non-null value before this.
	 */
	public void logClientEvent(ClientEvent e);
	
	public void setUserApplicationProcessor(OrganizationService uap);

}
