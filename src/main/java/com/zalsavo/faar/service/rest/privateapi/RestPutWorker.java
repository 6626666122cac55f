package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.AsyncRestExecutor;

import org.springframework.http.HttpHeaders;

/**
 * Runs PUT requests on a background thread; success carries null.
 */
public class RestPutWorker extends AsyncRestExecutor<Void> {

    private final RestCall client;

    public RestPutWorker(RestCall client) {
        this.client = client;
    }

    public void put(String url, Object body, ServiceCallback<Void> callback) {
        doInBackground(url, null, body, Void.class, callback);
    }

    @Override
    protected Void restCall(String url, HttpHeaders headers, Object body, Class<Void> esponseType) {
        client.put(url, body);
        return null;
    }
}
