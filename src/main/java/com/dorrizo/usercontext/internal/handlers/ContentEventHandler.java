package com.dorrizo.usercontext.internal.handlers;

import android.os.Handler;
import android.os.Message;

import com.dorrizo.usercontext.ContentListener;
import com.dorrizo.usercontext.protocol.ContentEvent;

/**
 * Thread invariant: all the fields of this class are final <code>final</code>, so this
 * class can be safely published, so it is thread safe.
 */
final class ContentEventHandler extends Handler implements ContentListener {
    private final ContentListener listener;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so construct this
     * on the thread that should receive the callbacks.
     */
    public ContentEventHandler(ContentListener listener) {
        this.listener = listener;
    }

    @Override
    public final void contentEvent(ContentEvent contentEvent) {
        // Hands the event to this handler's thread, so the listener never runs on the caller's
        // thread.
        Message message = Message.obtain();

        message.what = 1;
        message.obj = contentEvent;

        sendMessage(message);
    }

    @Override
    public final void handleMessage(Message message) {
        // Must match the code set in contentEvent; any other message is dropped.
        if (message.what == 1){
            ContentEvent contentEvent = (ContentEvent) message.obj;
            listener.contentEvent(contentEvent);
        }
    }
}
