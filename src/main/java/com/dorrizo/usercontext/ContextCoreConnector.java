package com.dorrizo.usercontext;

import android.app.Activity;

import com.dorrizo.usercontext.privateapi.ContextPermissionNotifier;
import com.dorrizo.usercontext.protocol.ContentDescriptorHistory;

import java.util.List;

/**
 * Sub-API for enabling the SDK, checking its status, requesting content history
 * and deleting user data.
 */
public interface ContextCoreConnector extends ConnectorPermissionChangeNotifier,
                                              ContextContentNotifier,
                                              ContextPermissionNotifier {

    /**
     * Enables the SDK for the current user.
     *
     * @param activity the current activity
     * @param callback the callback to observe the status
     */
    void enable(Activity activity, Callback<Void> callback);

    /**
     * @param activity the current activity
     */
    void setCurrentActivity(Activity activity);

    /**
     * Shows the UI for enabling or disabling the SDK permissions.
     *
     * @param activity the application activity
     * @param callback the callback to observe the result
     */
    void showUpdatePermissionsUI(Activity activity, Callback<Void> callback);

    /**
     * Request history of contents detected
     * @param callback the list of contents detected
     */
    void requestContentHistory(Callback<List<ContentDescriptorHistory>> callback);

    /**
     * Permissions indicate whether each of the permissions are granted by the user or not.
     *
     * @return true if the permissions are enabled otherwise false
     */
    boolean isPermissionEnabled();

    /**
     * Requests the detailed status by result callback
     *
     * @param callback the callback to report the status of permissions
     */
    void requestDetailedStatus(ContextConnectorStatusCallback callback);

    /**
     * @return the current status of the SDK
     */
    ContextCoreStatus getStatus();

    /**
     * Superseded by requestDetailedStatus. StatusCallback only separates enabled from disabled
     * with an error. The newer callback tells apart not initialized, not installed, terms not
     * accepted and permissions disabled.
     */
    @Deprecated
    void checkStatus(StatusCallback statusCallback);

    /**
     * Erases all user data.
     */
    void deleteAllUserData(Callback<Void> callback);

}
