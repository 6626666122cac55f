package com.zalsavo.faar.service.rest;

import com.zalsavo.faar.service.rest.privateapi.RestCall;
import com.zalsavo.faar.service.rest.privateapi.UserAgentBuilder;

import java.net.URI;
import java.util.Collections;
import java.util.TimeZone;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

/**
 * RestCall over a RestTemplate. Every request asks for JSON and carries the user agent (when a
 * builder is given), the device's time zone ID and the platform name; a PUT or DELETE ignores any
 * response body.
 */
public class RestTemplateCall implements RestCall {

    private final RestTemplate restTemplate;
    private final UserAgentBuilder userAgentBuilder;

    public RestTemplateCall(RestTemplate restTemplate, UserAgentBuilder userAgentBuilder) {
        this.restTemplate = restTemplate;
        this.userAgentBuilder = userAgentBuilder;
    }

    @Override
    public <T> T getForObject(String url, Class<T> esponseType) {
        return getForObject(url, esponseType, null);
    }

    @Override
    public <T> T getForObject(String url, Class<T> esponseType, HttpHeaders headers) {
        return exchange(url, HttpMethod.GET, null, esponseType, headers);
    }

    @Override
    public void delete(String url) {
        exchange(url, HttpMethod.DELETE, null, Void.class, null);
    }

    @Override
    public <T> T postObject(String url, Object body, Class<T> esponseType) {
        return exchange(url, HttpMethod.POST, body, esponseType, null);
    }

    @Override
    public void put(String url, Object body) {
        exchange(url, HttpMethod.PUT, body, Void.class, null);
    }

    private <T> T exchange(String url, HttpMethod method, Object body, Class<T> responseType,
            HttpHeaders extraHeaders) {
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        if (userAgentBuilder != null) {
            headers.set("User-Agent", userAgentBuilder.getUserAgent());
        }
        headers.set("X-Client-Timezone", TimeZone.getDefault().getID());
        headers.set("X-Client-Platform", "android");
        if (extraHeaders != null) {
            headers.putAll(extraHeaders);
        }
        return restTemplate.exchange(URI.create(url), method, new HttpEntity<Object>(body, headers),
                responseType).getBody();
    }
}
