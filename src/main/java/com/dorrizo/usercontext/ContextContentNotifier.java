package com.dorrizo.usercontext;

/**
 * Registers and removes listeners for delivered content.
 */
public interface ContextContentNotifier {

    void addContentListener(ContentListener contentListener);

    void removeContentListener(ContentListener contentListener);
}
