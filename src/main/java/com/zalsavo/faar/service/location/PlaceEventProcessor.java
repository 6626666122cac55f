package com.zalsavo.faar.service.location;

import com.zalsavo.faar.service.location.chain.PlaceCheckChain;
import com.zalsavo.faar.service.location.chain.PlaceEventRecorder;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the place check chain, passes each event it yields to the recorder, then notifies the
 * listener. The recorder and the listener must be added before either processing method, since both
 * fields are used without a null check.
 */
public final class PlaceEventProcessor {

	private final PlaceCheckChain chain;

	private PlaceEventRecorder eventRecorder;
    private LocationController  listener;
	
	public PlaceEventProcessor(final PlaceCheckChain chain) {
		this.chain = chain;
	}

	public final void processPending() {
		final List<PlaceEvent2> events = new ArrayList<PlaceEvent2>();

		this.chain.runChecks(events); 

		if (!events.isEmpty()) {
			for (final PlaceEvent2 event : events) {
                this.eventRecorder.recordEvent(event);
			}

		}
		
	    // Listeners are notified on every pass, even when the chain produced no events.
	    this.listener.notifyListeners();

	}
	
	public final void resetChain() {
	    chain.prepareLinks();
	}

	public final void processFix(final LocationFix newFix) {
		final List<PlaceEvent2> events = new ArrayList<PlaceEvent2>();

		this.chain.processFix(events, newFix);

		if (!events.isEmpty()) {
			for (final PlaceEvent2 event : events) {
				this.eventRecorder.recordEvent(event);
			}
		}

		this.listener.notifyListeners();
	}
	
	public final void add(final PlaceEventRecorder recorder) {
	    this.eventRecorder = recorder;
	}
	
	public final void add(final LocationController listener) {
	    this.listener = listener;
	}
}
