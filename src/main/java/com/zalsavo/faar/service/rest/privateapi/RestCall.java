/*
 * Blocking HTTP operations: GET with optional headers and POST each return a body converted to the
 * requested type, while PUT and DELETE return nothing.
 */
package com.zalsavo.faar.service.rest.privateapi;

import org.springframework.http.HttpHeaders;

public interface RestCall {


    <T> T getForObject(String url, Class<T> esponseType);

    <T> T getForObject(String url, Class<T> esponseType, HttpHeaders headers);

    void delete(String url);

    <T> T postObject(String url, Object body, Class<T> esponseType);

    void put(String url, Object body);

}
