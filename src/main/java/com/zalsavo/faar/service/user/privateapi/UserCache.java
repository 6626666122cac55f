package com.zalsavo.faar.service.user.privateapi;

import android.content.Context;

import com.zalsavo.faar.protocol.User;
import com.zalsavo.faar.service.cache.privateapi.Cache;

/**
 * The one current user, kept in the preferences file com.zalsavo.faar.cache.User so it survives
 * a restart.
 */
public class UserCache {
    private static final String KEY = "user";

    private final Cache<User> cache;

    public UserCache(Context context) {
        cache = new Cache<User>(context, "com.zalsavo.faar.cache.User", User.class);
    }

    public User get() {
        return cache.get(KEY);
    }

    public void put(User user) {
        cache.put(KEY, user);
    }

    public void clear() {
        cache.clear();
    }
}
