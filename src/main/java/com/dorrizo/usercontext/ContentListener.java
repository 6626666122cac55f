package com.dorrizo.usercontext;

import com.dorrizo.usercontext.protocol.ContentEvent;

/**
 * Implemented by the app to receive content delivered to the user.
 */
public interface ContentListener {

    void contentEvent(ContentEvent contentEvent);
}
