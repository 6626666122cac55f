/*
 * Answers the core permission checks from an organization service. isEnabled reports the service's
 * subscription permission, and getCoreStatus maps its registration status onto connector error
 * codes and messages. checkAppEnabled throws unless the mapped code equals the enabled code.
 */
package com.dorrizo.usercontext.privateapi.util;

import com.zalsavo.faar.service.user.organization.OrganizationService;
import com.zalsavo.faar.service.user.organization.RegistrationStatus;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.protocol.AppNotEnabledException;
import com.dorrizo.usercontext.protocol.ContextConnectorError;

public class CorePermissionProcessorImpl implements CorePermissionProcessor {

	private final OrganizationService coreUser;

	public CorePermissionProcessorImpl(OrganizationService coreUser) {
		this.coreUser = coreUser;
	}
	
	@Override
	public boolean isEnabled() {
		return coreUser.hasSubscriptionPermission();
	}

	@Override
	public ContextCoreStatus getCoreStatus() {
		RegistrationStatus status = coreUser.getRegistrationStatus();
		ContextCoreStatus coreStatus;
		// Both missing-user states map to not registered, and any status not listed falls to the
		// default and is reported as enabled; a null status throws NullPointerException at the
		// switch.
		switch (status) {
		case USER_DOES_NOT_EXIST:
			coreStatus = new ContextCoreStatus(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(),
					ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
			break;
		case USER_NOT_REGISTERED:
			coreStatus = new ContextCoreStatus(ContextConnectorError.NOT_REGISTERED_ERROR.getErrorCode(),
					ContextConnectorError.NOT_REGISTERED_ERROR.getErrorMessage());
			break;
		case ENABLED:
			coreStatus = new ContextCoreStatus(ContextConnectorError.ENABLED.getErrorCode(), 
					ContextConnectorError.ENABLED.getErrorMessage());
			break;
		case DISABLED:
			coreStatus = new ContextCoreStatus(ContextConnectorError.DISABLED.getErrorCode(),
					ContextConnectorError.DISABLED.getErrorMessage());
			break;
		default:
			coreStatus = new ContextCoreStatus(ContextConnectorError.ENABLED.getErrorCode(), 
					ContextConnectorError.ENABLED.getErrorMessage());
		}
		return coreStatus;
	}

	@Override
	public void checkAppEnabled() throws AppNotEnabledException {
		// Only the status code is compared, so a disabled or not-registered status throws, while
		// an enabled or unlisted status passes.
		if (getCoreStatus().getStatusCode() != ContextConnectorError.ENABLED
				.getErrorCode()) {
			throw new AppNotEnabledException();
		}
	}
}
