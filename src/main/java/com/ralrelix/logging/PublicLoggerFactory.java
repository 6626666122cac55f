package com.ralrelix.logging;

import org.slf4j.LoggerFactory;

public final class PublicLoggerFactory {
	private PublicLoggerFactory() {
	}

	public static PublicLogger getLogger(Class<?> clazz) {
		return new PublicLogger(LoggerFactory.getLogger(clazz));
	}
}
