package com.zalsavo.faar.service;

import com.zalsavo.faar.json.JsonMapper;
import com.zalsavo.faar.service.error.RestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.ResponseErrorHandler;

/**
 * An error response whose body is a JSON object with an integer "errorCode" becomes a
 * RestException with that code and the body's "errorMessage". Any other error response goes to
 * the default handler, which throws by HTTP status.
 */
public class RestErrorHandler implements ResponseErrorHandler {

    private final DefaultResponseErrorHandler defaultHandler;
    private final JsonMapper jsonMapper;

    public RestErrorHandler(DefaultResponseErrorHandler defaultHandler, JsonMapper jsonMapper) {
        this.defaultHandler = defaultHandler;
        this.jsonMapper = jsonMapper;
    }

    @Override
    public boolean hasError(ClientHttpResponse response) throws IOException {
        return defaultHandler.hasError(response);
    }

    @Override
    public void handleError(ClientHttpResponse response) throws IOException {
        JSONObject error = readErrorBody(response);
        if (error != null && error.opt("errorCode") instanceof Number) {
            throw new RestException(error.optInt("errorCode"), error.optString("errorMessage",
                    response.getStatusText()));
        }
        defaultHandler.handleError(response);
    }

    private JSONObject readErrorBody(ClientHttpResponse response) {
        try {
            InputStream in = response.getBody();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            String body = out.toString("UTF-8").trim();
            return body.startsWith("{") ? jsonMapper.readValue(JSONObject.class, body) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
