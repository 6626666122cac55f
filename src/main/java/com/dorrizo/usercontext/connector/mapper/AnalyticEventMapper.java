/*
 * Copies the attributes of an AnalyticEvent onto a ClientEvent. The attributes are read by calling
 * AnalyticEvent's declared no-argument getAttributes through reflection, and only when
 * checkValidity returns true. Any reflection failure is logged at debug level and skipped, so
 * setAttributes runs on every path that gets that far.
 */
package com.dorrizo.usercontext.connector.mapper;

import com.ralrelix.logging.PrivateLogger;
import com.ralrelix.logging.PrivateLoggerFactory;
import com.zalsavo.faar.jobs.clientlogs.UploadClientLogsJob;
import com.zalsavo.faar.protocol.analytics.ClientEvent;
import com.dorrizo.usercontext.protocol.AnalyticEvent;
import com.dorrizo.usercontext.protocol.GimbalException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class AnalyticEventMapper {
	private static final PrivateLogger logger =
			PrivateLoggerFactory.getLogger(UploadClientLogsJob.class);
	
	public static void copyAttributes(
			final AnalyticEvent analyticEvent,
			final ClientEvent clientEvent)
			throws GimbalException {

		// falls back to empty attributes when the event is invalid or reflection fails
		Map<String, String> attributes = new HashMap<String, String>();
		
		if (analyticEvent.checkValidity()) {
			try {
				// getDeclaredMethod searches only methods declared on AnalyticEvent itself, not
				// inherited ones. Because no parameter types are given, it matches only the
				// no-argument form.
				Method method = AnalyticEvent.class.getDeclaredMethod("getAttributes");
				
				// Turns off Java access checks so invoke also works when getAttributes is not
				// public.
				method.setAccessible(true);
				
				// An exception thrown inside getAttributes arrives wrapped in
				// InvocationTargetException and is caught below. If the method returns null, null
				// replaces the empty map and is what setAttributes receives.
				attributes = (Map<String, String>)method.invoke(analyticEvent);
			} catch (SecurityException e) {
				logger.debug(e.getMessage());
			} catch (NoSuchMethodException e) {
				logger.debug(e.getMessage());
			} catch (IllegalArgumentException e) {
				logger.debug(e.getMessage());
			} catch (IllegalAccessException e) {
				logger.debug(e.getMessage());
			} catch (InvocationTargetException e) {
				logger.debug(e.getMessage());
			}
		}
		clientEvent.setAttributes(attributes);
    }
}
