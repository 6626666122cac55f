/*
 * Keeps the shared state of the user services: the user cache, the credential used to make
 * anonymous users, and two listener lists. Subclasses read the user from the cache and create
 * anonymous users through createAnonymousUser, which tells credential listeners at once. They call
 * notifyCredentialChanged and notifyUserDeleted when the server confirms a new user or a deletion.
 * The lists are plain ArrayLists, so a listener added twice is notified twice.
 */
package com.zalsavo.faar.service.user;

import com.ralrelix.logging.PrivateLoggerFactory;
import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.protocol.UserRole;
import com.zalsavo.faar.service.user.privateapi.UserCache;
import com.zalsavo.faar.service.user.privateapi.UserCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * base implementation of a user service
 */
public abstract class BaseUserService implements UserService {
    private final UserCache userCache;
    private final List<UserDeletionListener> deletionListeners;
    private final List<CredentialListener> credentialListeners;
    private final UserCredential credential;
    PublicLogger logger;

    public BaseUserService(UserCache userCache, UserCredential credential) {

        PrivateLoggerFactory.getLogger(BaseUserService.class);
        logger = PublicLoggerFactory.getLogger(BaseUserService.class);
        this.userCache = userCache;
        this.credential = credential;
        deletionListeners = new ArrayList<UserDeletionListener>();
        credentialListeners = new ArrayList<CredentialListener>();
    }

    @Override
    public final boolean isRegistered() {
        User user = userCache.get();
        // A cached user counts as registered when it is anonymous as well as when it is
        // registered; with no cached user the answer is false.
        if (user != null && user.amIAnonymous()) {
            return true;
        }
        User currentUser = userCache.get();
        return currentUser != null && currentUser.amIRegistered();
    }

    @Override
    public final User getUser() {
        return userCache.get();
    }

    @Override
    public final void addListener(UserDeletionListener listener) {
        deletionListeners.add(listener);
    }

    @Override
    public final void addCredentialListener(CredentialListener listener) {
        credentialListeners.add(listener);
    }

    protected final void notifyCredentialChanged(User user) {
        // No exception is caught here, so a failing credential listener stops the loop and its
        // exception reaches the caller, unlike in notifyUserDeleted.
        for (CredentialListener listener : credentialListeners) {
            listener.userCredentialChanged(user);
        }
    }

    protected final void notifyUserDeleted() {
        for (UserDeletionListener listener : deletionListeners) {
            // An exception from a deletion listener is logged and the loop goes on to the next
            // listener.
            try {
                listener.userDeleted();
            } catch (Exception e) {
                logger.error("Listener failed", e);
            }
        }
    }

    /**
     * helper method to generate an anonymous user
     */
    final User createAnonymousUser() {
        // The credential is reset before its username and password are read into the new user.
        credential.reset();
        User anonymousUser = new User();
        anonymousUser.setEmail(credential.getUsername());
        anonymousUser.setPassword(credential.getPassword());
        anonymousUser.setRole(UserRole.ANONYMOUS.toString());
        notifyCredentialChanged(anonymousUser);
        return anonymousUser;
    }
}
