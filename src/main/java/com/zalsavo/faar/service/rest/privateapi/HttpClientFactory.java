package com.zalsavo.faar.service.rest.privateapi;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Builds the HTTP client the REST layer shares. Requests run on several background threads at
 * once, so connections come from a pool.
 */
public final class HttpClientFactory {
    private static final int TIMEOUT_MILLIS = 30000;

    private HttpClientFactory() {
    }

    public static DefaultHttpClient getHttpClient() {
        PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
        connectionManager.setDefaultMaxPerRoute(5);
        DefaultHttpClient client = new DefaultHttpClient(connectionManager);
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_MILLIS);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT_MILLIS);
        return client;
    }
}
