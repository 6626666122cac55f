/*
 * Runs a blocking REST call, supplied by subclasses through restCall, on a new named thread and
 * reports the outcome through a ServiceCallback. doInBackground returns at once. Success or
 * failure is delivered later on the worker thread, except when starting the thread fails.
 */
package com.zalsavo.faar.service.rest;

import com.ralrelix.logging.PublicLogger;
import com.ralrelix.logging.PublicLoggerFactory;
import com.zalsavo.faar.service.ServiceCallback;
import com.zalsavo.faar.service.error.RestException;

import org.springframework.http.HttpHeaders;
import org.springframework.web.client.HttpClientErrorException;

public abstract class AsyncRestExecutor<T> {

    private static final PublicLogger logger = PublicLoggerFactory.getLogger(AsyncRestExecutor.class);
    /**
     * Static and shared by every subclass instance; it only numbers thread names such as
     * BkgdRest-1 and BkgdRest-2.
     */
    private static int threadCount = 0;

    protected void doInBackground(final String url, final HttpHeaders headers, final Object body, final Class<T> esponseType,
                                     final ServiceCallback<T> callback)
    {
        //call rest service
        try {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Failure codes: a RestException keeps its own code, a client HTTP error
                        // passes its status such as 404, and anything else reports 10001.
                        try {
                            callback.success(restCall(url, headers, body, esponseType));
                        }catch (RestException e) {
                            logger.error(e.getMessage(), e);
                            callback.failure(e.getErrorCode(), e.getMessage());
                        } catch (HttpClientErrorException he) {
                            logger.error(he.getMessage(), he);
                            callback.failure(he.getStatusCode().value(), he.getMessage());
                        } catch(Throwable t) {
                            logger.error(t.getMessage(), t);
                            callback.failure(10001, t.getMessage());
                        }
                    } catch (Throwable failureError) {
                        // reporting the failure itself threw
                        logger.error(failureError.getMessage(), failureError);
                    }
                }

            }, "BkgdRest-" + (++threadCount)).start();
        } catch (Throwable e) {
            // Reached only if creating or starting the thread throws. In that case the callback
            // runs on the caller's thread.
            logger.error(e.getMessage(), e);
            callback.failure(10001, e.getMessage());
        }
    }

    /**
     * Runs on the worker thread, and any exception it throws is turned into a callback failure.
     */
    protected abstract T restCall(String url, HttpHeaders headers, Object body, Class<T> esponseType);

}
