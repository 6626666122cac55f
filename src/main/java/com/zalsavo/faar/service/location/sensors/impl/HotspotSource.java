package com.zalsavo.faar.service.location.sensors.impl;

import java.util.Random;

/**
 * Skips the given percentage of wifi hotspot checks at random; 0 never skips.
 */
public final class HotspotSource extends SensorCallbackHelper {

	private final int ignorePercent;
	private final Random random = new Random();

	public HotspotSource(byte ignorePercent) {
		this.ignorePercent = ignorePercent;
	}

	@Override
	public boolean shouldIgnore() {
		return ignorePercent > 0 && random.nextInt(100) < ignorePercent;
	}
}
