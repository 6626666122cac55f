/*
 * Callback for the deprecated checkStatus: enabled with permissions, or disabled with an error.
 */
package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContextConnectorPermissions;

public interface StatusCallback {

    void enabled(ContextConnectorPermissions permissions);
    void disabled(int errorCode, String errorMessage);
}
