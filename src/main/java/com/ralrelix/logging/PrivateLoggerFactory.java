package com.ralrelix.logging;

import org.slf4j.LoggerFactory;

public final class PrivateLoggerFactory {
	private PrivateLoggerFactory() {
	}

	public static PrivateLogger getLogger(Class<?> clazz) {
		return new PrivateLogger(LoggerFactory.getLogger(clazz));
	}
}
