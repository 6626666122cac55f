package com.zalsavo.faar.service.location.chain;

/**
 * Held around one run of the chain.
 */
public interface ResourceGuard {

	void acquire();

	void release();
}
