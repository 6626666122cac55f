package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.AsyncRestExecutor;

import org.springframework.http.HttpHeaders;

/**
 * Runs DELETE requests on a background thread; success carries null.
 */
public class RestDeleteWorker extends AsyncRestExecutor<Void> {

    private final RestCall client;

    public RestDeleteWorker(RestCall client) {
        this.client = client;
    }

    public void delete(String url, ServiceCallback<Void> callback) {
        doInBackground(url, null, null, Void.class, callback);
    }

    @Override
    protected Void restCall(String url, HttpHeaders headers, Object body, Class<Void> esponseType) {
        client.delete(url);
        return null;
    }
}
