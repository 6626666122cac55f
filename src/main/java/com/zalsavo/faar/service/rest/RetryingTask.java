/*
 * Runs call() up to three times, pausing for a growing interval after each failure, and returns
 * the first result. A RestException stops the retries at once, and other runtime exceptions are
 * retried.
 */
package com.zalsavo.faar.service.rest;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.plugin.PluginException;
import com.zalsavo.faar.service.error.RestException;

public abstract class RetryingTask<T> {
    private static final PublicLogger logger = PublicLoggerFactory.getLogger(RetryingTask.class);

    private final long retryDelayMillis;

    public RetryingTask(long retryDelayMillis) {
        this.retryDelayMillis = retryDelayMillis;
    }

    public final T executeWithRetry() {
        T result = null;
        // Preset so that a call returning null, which ends the loop without an exception, still
        // makes the method throw this network message.
        RuntimeException lastException = new PluginException("Problem with network, please try again later");
        for (int i = 0; i < 3; i++) {
            try {
                result = call();
                break;
            } catch (RuntimeException e) {
                lastException = e;
                // A RestException is rethrown without sleeping or retrying.
                if (e instanceof RestException) {
                    // no point in retrying...
                    throw lastException;
                }
                logger.info("Received exception, retrying", e);
            }

            try {
                // The delay grows linearly: with 1,000 ms it waits 1,000, then 2,000, then 3,000
                // ms. The third wait also happens after the last failed attempt.
                Thread.sleep(retryDelayMillis * (i + 1));
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop continues with the next attempt.
                logger.error(e.getMessage(), e);
            }
        }
        if (result == null) {
            throw lastException;
        }
        return result;
    }

    protected abstract T call();
}
