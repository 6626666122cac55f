/*
 * Asynchronous GET built on AsyncRestExecutor. The get methods start the background call with no
 * body, and restCall runs the blocking GET through the injected RestCall.
 */
package com.zalsavo.faar.service.rest.privateapi;

import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.rest.AsyncRestExecutor;

import org.springframework.http.HttpHeaders;

public class RestGetWorker<T>  extends AsyncRestExecutor<T> {

    private final RestCall client;

    public RestGetWorker(RestCall client) {
        this.client = client;
    }

    public void get(String url, Class<T> esponseType,  ServiceCallback<T> callback, HttpHeaders headers) {
        doInBackground(url, headers, null, esponseType, callback);
    }

    public void get(String url, Class<T> esponseType,  ServiceCallback<T> callback) {
        get(url, esponseType, callback, null);
    }

    @Override
    protected T restCall(String url, HttpHeaders headers, Object body, Class<T> esponseType) {
        // Null headers select the getForObject overload without headers, which is what the
        // three-argument get uses.
        return headers != null ? client.getForObject(url, esponseType, headers) :
                client.getForObject(url, esponseType);
    }
}
