package com.zalsavo.faar.service.ppoi;

import com.zalsavo.faar.service.ServiceCallback;

/**
 * Sends the user's personal points of interest to the server.
 */
public interface PpoiRefresher {
    void upload(ServiceCallback<String> callback);
}
