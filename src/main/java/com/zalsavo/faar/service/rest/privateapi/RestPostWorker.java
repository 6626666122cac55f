package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.AsyncRestExecutor;

import org.springframework.http.HttpHeaders;

/**
 * Runs POST requests on a background thread through AsyncRestExecutor.
 */
public class RestPostWorker<T> extends AsyncRestExecutor<T> {

    private final RestCall client;

    public RestPostWorker(RestCall client) {
        this.client = client;
    }

    public void post(String url, Object body, Class<T> esponseType, ServiceCallback<T> callback) {
        doInBackground(url, null, body, esponseType, callback);
    }

    @Override
    protected T restCall(String url, HttpHeaders headers, Object body, Class<T> esponseType) {
        return client.postObject(url, body, esponseType);
    }
}
