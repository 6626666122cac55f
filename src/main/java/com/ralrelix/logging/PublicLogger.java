package com.ralrelix.logging;

import org.slf4j.Logger;

/**
 * The log an integrator sees. Messages take SLF4J's {} placeholders, and a trailing Throwable is
 * logged as the exception.
 */
public final class PublicLogger {
	private final Logger log;

	PublicLogger(Logger log) {
		this.log = log;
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
