package com.dorrizo.usercontext.internal.core;

import com.dorrizo.usercontext.internal.privacy.PrivacyPermissionsView;
import com.dorrizo.usercontext.view.privateapi.ContextDialog;

/**
 * Refreshes the permissions view each time its dialog regains focus, for example on return from
 * the system settings it opened.
 */
final class PermissionsViewFocusListener implements ContextDialog.OnWindowFocusChangeListener {

    private final PrivacyPermissionsView view;

    PermissionsViewFocusListener(PrivacyPermissionsView view) {
        this.view = view;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            view.observeStatus();
        }
    }
}
