package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.ContextConnectorStatusCallback;
import com.dorrizo.usercontext.ContextCoreStatus;
import com.dorrizo.usercontext.StatusCallback;
import com.dorrizo.usercontext.protocol.ContentDescriptor;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;
import com.dorrizo.usercontext.protocol.Query;

import java.util.List;

/**
 * Manages core context.
 * <p>
 * Do not implement this interface. Instead, retrieve an instance using the
 * {@link CoreConnectorFactory} class.
 */
public interface ContextConnector {

    /**
     * Runs the activation flow matching the current registration status, such as registration and
     * permissions.
     *
     * @param activity the activity used for any necessary registration screens or dialogs
     * @param finish success, or a {@link com.dorrizo.usercontext.protocol.ContextConnectorError}'s
     *            error code and message otherwise
     */
    void enable(Activity activity, Callback<Void> finish);

    /**
     * Authenticates and initializes the connection.
     *
     * @param finish the status of the connection: success, or an error code and message
     */
    void connect(Callback<Void> finish);

    /**
     * Call to get the status of the Context Connector.
     *
     * @param callback will receive the status of the Context Connector
     */
    void checkStatus(StatusCallback callback);

    /**
     * Call to get the status of the Context Connector with indication of a cause of a
     * failed operation. Main difference with
     * {@link #checkStatus(com.dorrizo.usercontext.StatusCallback)} method
     * is providing failure errorCode and errorMessage.
     *
     * @param callback will receive the status of the Context Connector or eventual failure with errorCode
     * and errorMessage
     */
    void fetchStatus(ContextConnectorStatusCallback callback);

    /**
     * Shows the privacy permissions dialog for an enabled or disabled connector and reports
     * success once it is shown.
     */
    void confirmPermissions(Activity activity, Callback<Void> callback);

	/**
	 * Reads the current permission state synchronously, without a callback.
	 */
	boolean isEnabled();

	ContextCoreStatus getCoreStatus();

	/**
	 * Runs only after authentication succeeds; results arrive through the callback.
	 */
	void getContentHistory(Callback<List<ContentDescriptorHistory>> callback);

	/**
	 * A null query fails at once with INVALID_ARGUMENTS.
	 */
	void searchContent(Query query,	Callback<List<ContentDescriptor>> callback);

	void openSettings(Activity activity);
}
