package com.fenrirel.profileengine;

/**
 * A rules file that cannot be used.
 */
public class InvalidRuleException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidRuleException(String message) {
		super(message);
	}

	public InvalidRuleException(String message, Throwable cause) {
		super(message, cause);
	}
}
