/*
 * Builds the user agent by passing "user-id/<id>" to the library builder. It uses UNKNOWN when no
 * user service is set, when there is no user, or when the lookup throws.
 */
package com.zalsavo.faar.service.rest.privateapi;

import android.content.Context;

import com.zalsavo.faar.service.user.UserService;

public class UserAgentBuilder {

    public static final String UNKNOWN = "UNKNOWN";
    private final com.ralrelix.android.util.UserAgentBuilder delegate;
    /**
     * Null until setUserProcessor is called, and getUserId reports UNKNOWN until then.
     */
    private UserService userManager;

    public UserAgentBuilder(Context context) {

        delegate = new com.ralrelix.android.util.UserAgentBuilder(context);
    }

    public String getUserAgent() {
        String userIdString = "user-id/" + getUserId();
        return delegate.getUserAgent(userIdString);
    }

    private String getUserId() {
        try {
            // Example: a user with id 42 gives "user-id/42".
            return (userManager != null && userManager.getUser() != null) ? String.valueOf(userManager.getUser().getId()) : UNKNOWN;
        } catch (Exception e) {
            return UNKNOWN;
        }
    }

    public void setUserProcessor(UserService userProcessor) {
        this.userManager = userProcessor;
    }


}
