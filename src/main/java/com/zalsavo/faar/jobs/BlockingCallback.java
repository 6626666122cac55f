package com.zalsavo.faar.jobs;

import com.zalsavo.faar.service.ServiceCallback;

import java.util.concurrent.CountDownLatch;

/**
 * Lets a job wait for an asynchronous service call: await blocks until success or failure has
 * been called, returns the result on success and throws on failure, so the job runner records the
 * run as failed and retries it.
 */
public class BlockingCallback<T> implements ServiceCallback<T> {
    private final CountDownLatch done = new CountDownLatch(1);
    private T result;
    private Integer errorCode;
    private String errorMessage;

    @Override
    public void success(T result) {
        this.result = result;
        done.countDown();
    }

    @Override
    public void failure(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        done.countDown();
    }

    public T await() throws Exception {
        done.await();
        if (errorCode != null) {
            throw new Exception("Service call failed (" + errorCode + "): " + errorMessage);
        }
        return result;
    }
}
