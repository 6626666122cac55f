package com.zalsavo.faar.service;

/**
 * The answer to an asynchronous service call: a result, or an error code with its message.
 */
public interface ServiceCallback<T> {
    void success(T result);

    void failure(int errorCode, String errorMessage);
}
