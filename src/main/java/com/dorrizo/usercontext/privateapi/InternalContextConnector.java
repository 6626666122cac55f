/*
 * Holds a service component and a request factory and offers subclasses status and authentication
 * helpers around them. Status is reported three ways: to a permission listener through a reporter
 * from the request factory, to a callback, or returned directly from the user data service. Each
 * authenticate method returns true when registered, and otherwise reports a failure to the
 * callback and returns false so the caller can stop.
 */
package com.dorrizo.usercontext.privateapi;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.ServiceComponent;
import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.user.organization.RegistrationStatus;
import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.connector.operations.ConnectorStatusReporter;
import com.dorrizo.usercontext.internal.PermissionUpdateListener;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

public class InternalContextConnector {

	public interface Call {

		void doAuthenticatedCall(ServiceComponent userContext);

	}

	private final ServiceComponent processorFactory;
	private final RequestFactory requestFactory;

	public InternalContextConnector(ServiceComponent processorFactory, RequestFactory requestFactory) {
		this.requestFactory = requestFactory;
		this.processorFactory = processorFactory;

	}
	
	public ServiceComponent getProcessorFactory() {
		return this.processorFactory;
	}

	public RequestFactory getRequestFactory() {
		return this.requestFactory;
	}
	
	/**
	 * Uses the component passed in, not the stored one, to get the plugin bridge and user data
	 * service for the reporter.
	 */
	protected void getContextConnectorStatus(ServiceComponent processorFactory, PermissionUpdateListener listener) {
		ConnectorStatusReporter request = requestFactory.getGetStatusRequest(processorFactory.getPluginBridge(), processorFactory.getUserDataService());
		request.reportStatus(listener);
	}
	
	/**
	 * Callback variant: the organization service's registration status goes to the callback.
	 */
	protected void getContextConnectorStatus(ServiceComponent processorFactory, ServiceCallback<RegistrationStatus> callback) {
		// Synchronous: success is called at once with the returned status, and failure is never
		// called.
		callback.success(getContextConnectorStatus(processorFactory));
	}

	protected RegistrationStatus getContextConnectorStatus(ServiceComponent processorFactory) {
		return processorFactory.getUserDataService().getRegistrationStatus();
	}

	/**
	 * Checks the given organization service and fails with AUTHENTICATION_FAILURE when it is not
	 * registered.
	 */
	protected boolean authenticate(Callback<?> callback, OrganizationService uap) {

		if (uap.isRegistered()) {
			return true;
		}

		callback.failure(ContextConnectorError.AUTHENTICATION_FAILURE.getErrorCode(),
				ContextConnectorError.AUTHENTICATION_FAILURE.getErrorMessage());
		return false;
	}
	
	/**
	 * Checks the stored component's user data service and, when not registered, reports
	 * GIMBAL_NOT_ENABLED instead.
	 */
	protected boolean authenticate(Callback<?> callback) {

		if (getProcessorFactory().getUserDataService().isRegistered()) {
			return true;
		}

		callback.failure(ContextConnectorError.GIMBAL_NOT_ENABLED.getErrorCode(),
				ContextConnectorError.GIMBAL_NOT_ENABLED.getErrorMessage());
		return false;
	}

}
