/*
 * Result callback: success with typed data, or failure with code and message.
 */
package com.dorrizo.usercontext;

public interface Callback<T> {
    void success(T data);
    void failure(int errorCode, String errorMessage);
}
