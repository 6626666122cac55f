package com.zalsavo.faar.service.registration;

/**
 * Where the app names the push sender whose messages it wants.
 */
public interface SenderRegistration {
    void registerSenderId(String senderId);
}
