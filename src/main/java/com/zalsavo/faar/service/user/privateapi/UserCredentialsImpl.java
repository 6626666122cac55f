package com.zalsavo.faar.service.user.privateapi;

import com.zalsavo.faar.protocol.User;

import java.util.UUID;

/**
 * Credentials of the anonymous user: the pair drawn by the last reset, or, before any reset in
 * this process, the cached user's email and password. The generated user name is a random id at the SDK's email domain;
 * the first one uses the random value the container was built with, each later reset a new one.
 */
public class UserCredentialsImpl implements UserCredential {
    private final UserCache userCache;
    private final String emailDomain;
    private String randomSuffix;
    private String username;
    private String password;

    public UserCredentialsImpl(UserCache userCache, String randomSuffix, String emailDomain) {
        this.userCache = userCache;
        this.randomSuffix = randomSuffix;
        this.emailDomain = emailDomain;
        this.username = toEmail(randomSuffix);
    }

    @Override
    public synchronized void reset() {
        if (randomSuffix == null) {
            username = toEmail(UUID.randomUUID().toString());
        } else {
            username = toEmail(randomSuffix);
            randomSuffix = null;
        }
        password = UUID.randomUUID().toString();
    }

    @Override
    public synchronized String getUsername() {
        User user = password == null ? userCache.get() : null;
        return user != null && user.getEmail() != null ? user.getEmail() : username;
    }

    @Override
    public synchronized String getPassword() {
        User user = password == null ? userCache.get() : null;
        return user != null ? user.getPassword() : password;
    }

    private String toEmail(String id) {
        return emailDomain.startsWith("@") ? id + emailDomain : id + "@" + emailDomain;
    }
}
