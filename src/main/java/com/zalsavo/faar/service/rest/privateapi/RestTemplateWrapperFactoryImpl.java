/*
 * Builds one RestTemplate that uses a single JSON converter, a custom error handler and the given
 * HTTP client. It hands out a new RestCall wrapper on each request, and every wrapper shares that
 * template.
 */
package com.zalsavo.faar.service.rest.privateapi;

import com.ralrelix.android.json.JsonHttpMessageConverter;
import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.json.ProtocolMapperFactory;
import com.zalsavo.faar.service.RestErrorHandler;
import com.zalsavo.faar.service.rest.RestTemplateCall;
import com.zalsavo.faar.service.util.privateapi.ObjectMapperFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

public class RestTemplateWrapperFactoryImpl implements RestTemplateWrapperFactory {
    private final DefaultHttpClient httpClient;
    private final RestTemplate restTemplate;
    private final UserAgentBuilder userAgentBuilder;

    public RestTemplateWrapperFactoryImpl(DefaultHttpClient httpClient, UserAgentBuilder userAgentBuilder) {
        this.httpClient = httpClient;
        this.userAgentBuilder = userAgentBuilder;
        JsonMapper mapper = ProtocolMapperFactory.create();

        JsonHttpMessageConverter jackson = new JsonHttpMessageConverter(mapper);
        List<HttpMessageConverter<?>> converterList =
                new ArrayList<HttpMessageConverter<?>>();
        converterList.add(jackson);
        restTemplate = new RestTemplate();
        // Replacing the list means responses are read and written only through the protocol JSON
        // mapper.
        restTemplate.setMessageConverters(converterList);
        // Error responses go to RestErrorHandler, which is given the default handler and a wrapper
        // from ObjectMapperFactory.
        restTemplate.setErrorHandler(new RestErrorHandler(new DefaultResponseErrorHandler(), ObjectMapperFactory.createWrapper()));
        // Requests go through the supplied client, so any interceptors and credentials set on it
        // apply to every call.
        restTemplate.setRequestFactory(new HttpComponentsClientHttpRequestFactory(this.httpClient));
    }

    @Override
    public RestCall getRestCall() {
        // A new wrapper is made on each call, but every wrapper shares the same template and
        // user-agent builder.
        return new RestTemplateCall(restTemplate, userAgentBuilder);
    }
}
