package com.dorrizo.usercontext.internal.core;

import android.app.Activity;

import com.dorrizo.usercontext.Callback;

/**
 * What enable does for each registration status of the user.
 */
public interface ActivationFlow {

    void onUserDoesNotExist(Callback<Void> finished, Activity activity);

    void onUserNotRegistered(Callback<Void> finished, Activity activity);

    void onEnabled(Callback<Void> finished, Activity activity);

    void onDisabled(Callback<Void> finished, Activity activity);
}
