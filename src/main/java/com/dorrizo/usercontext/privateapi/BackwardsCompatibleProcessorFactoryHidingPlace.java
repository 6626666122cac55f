package com.dorrizo.usercontext.privateapi;

/**
 * Process-wide handle on the container's notifiers, published by the context service when it is
 * created. Null until then.
 */
public final class BackwardsCompatibleProcessorFactoryHidingPlace {

	private static volatile BackwardCompatibleProcessorFactory factory;

	private BackwardsCompatibleProcessorFactoryHidingPlace() {
	}

	public static void set(BackwardCompatibleProcessorFactory processorFactory) {
		factory = processorFactory;
	}

	public static BackwardCompatibleProcessorFactory get() {
		return factory;
	}
}
