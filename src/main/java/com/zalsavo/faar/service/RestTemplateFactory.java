package com.zalsavo.faar.service;

import com.zalsavo.faar.service.rest.privateapi.HttpClientFactory;
import com.zalsavo.faar.service.rest.privateapi.RestTemplateWrapperFactoryImpl;

/**
 * The client-only REST factory: a plain HTTP client with no credentials and no user agent.
 */
public class RestTemplateFactory extends RestTemplateWrapperFactoryImpl {
    public RestTemplateFactory() {
        super(HttpClientFactory.getHttpClient(), null);
    }
}
