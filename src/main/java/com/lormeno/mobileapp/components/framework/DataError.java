package com.lormeno.mobileapp.components.framework;

/**
 * An application run-time error for data.
 */

public class DataError extends BaseError {

	/**
	 * Message-only errors carry code -1, below every HTTP error code.
	 */
	public DataError(String errorMsg) {
		super(errorMsg, -1);
	}

	public DataError(int errorCode) {
		super("", errorCode);
	}

}
