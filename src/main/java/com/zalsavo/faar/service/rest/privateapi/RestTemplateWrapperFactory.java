package com.zalsavo.faar.service.rest.privateapi;

/**
 * Hands out the RestCall that services send their requests through.
 */
public interface RestTemplateWrapperFactory {
    RestCall getRestCall();
}
