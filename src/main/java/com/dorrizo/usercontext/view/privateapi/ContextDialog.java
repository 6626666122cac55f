package com.dorrizo.usercontext.view.privateapi;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The dialog every SDK screen is shown in. Callers show it first and then set their view as its
 * content. A focus listener hears when the dialog's window gains or loses focus.
 */
public class ContextDialog extends AlertDialog {

    /**
     * Told when the dialog's window gains or loses focus.
     */
    public interface OnWindowFocusChangeListener {
        void onWindowFocusChanged(boolean hasFocus);
    }

    private OnWindowFocusChangeListener onWindowFocusChangeListener;

    /**
     * Full screen and untitled, so the SDK's panels fill the screen.
     */
    public ContextDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    public void setOnWindowFocusChangeListener(OnWindowFocusChangeListener listener) {
        this.onWindowFocusChangeListener = listener;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (onWindowFocusChangeListener != null) {
            onWindowFocusChangeListener.onWindowFocusChanged(hasFocus);
        }
    }
}
