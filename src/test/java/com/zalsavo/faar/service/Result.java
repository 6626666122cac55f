package com.zalsavo.faar.service;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A service callback a test waits on. */
public class Result<T> implements ServiceCallback<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    public T value;
    public Integer code;

    @Override
    public void success(T result) {
        value = result;
        done.countDown();
    }

    @Override
    public void failure(int errorCode, String errorMessage) {
        code = errorCode;
        done.countDown();
    }

    public Result<T> await() throws InterruptedException {
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("no answer");
        }
        return this;
    }
}
