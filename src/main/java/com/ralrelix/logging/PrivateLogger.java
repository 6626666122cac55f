package com.ralrelix.logging;

import org.slf4j.Logger;

/**
 * The SDK's internal, verbose log. Messages take SLF4J's {} placeholders, and a trailing
 * Throwable is logged as the exception.
 */
public final class PrivateLogger {
	private final Logger log;

	PrivateLogger(Logger log) {
		this.log = log;
	}

	public void trace(String message, Object... args) {
		log.trace(message, args);
	}

	public void debug(String message, Object... args) {
		log.debug(message, args);
	}

	public void info(String message, Object... args) {
		log.info(message, args);
	}

	public void warn(String message, Object... args) {
		log.warn(message, args);
	}

	public void error(String message, Object... args) {
		log.error(message, args);
	}
}
