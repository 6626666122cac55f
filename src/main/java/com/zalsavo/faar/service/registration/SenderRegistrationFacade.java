package com.zalsavo.faar.service.registration;

/**
 * What the public push connector holds: hands each sender id to the SDK's sender registration.
 */
public class SenderRegistrationFacade {
    private final SenderRegistration registration;

    public SenderRegistrationFacade(SenderRegistration registration) {
        this.registration = registration;
    }

    public void registerSenderId(String senderId) {
        registration.registerSenderId(senderId);
    }
}
