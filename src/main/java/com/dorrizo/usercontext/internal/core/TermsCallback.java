/*
 * Wraps a caller's callback so the progress indicator shown by
 * RegistrationActivationFlow.onUserDoesNotExist is dismissed before the terms registration result
 * passes on.
 */
package com.dorrizo.usercontext.internal.core;

import com.dorrizo.usercontext.Callback;
import com.dorrizo.usercontext.internal.privacy.ProgressIndicator;

final class TermsCallback implements Callback<Void> {

    private ProgressIndicator helper;

    private Callback<Void> callback;

    TermsCallback(final ProgressIndicator helper, final Callback<Void> callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public final void success(final Void data) {
        // Dismissed before forwarding on both paths, so the indicator is gone whatever the
        // outcome.
        helper.dismiss();
        // Always forwards null, regardless of the data received.
        callback.success(null);
    }

    @Override
    public final void failure(final int errorCode, final String errorMessage) {
        helper.dismiss();
        callback.failure(errorCode, errorMessage);
    }
}
