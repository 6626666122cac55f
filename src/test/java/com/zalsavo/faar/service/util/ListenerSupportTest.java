package com.zalsavo.faar.service.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ListenerSupportTest {
    static class Hub extends ListenerSupport<Object> {
        final List<String> calls = new ArrayList<String>();

        @Override
        public void start() {
            calls.add("start");
        }

        @Override
        public void stop() {
            calls.add("stop");
        }
    }

    @Test
    public void startsWithTheFirstListenerAndStopsWithTheLast() {
        Hub hub = new Hub();
        Object a = new Object();
        Object b = new Object();
        hub.addListener(a);
        hub.addListener(a);
        hub.addListener(b);
        assertEquals(2, hub.getListenerCount());
        hub.removeListener(a);
        assertEquals(1, hub.getListenerCount());
        assertEquals(b, hub.iterator().next());
        hub.removeListener(b);
        hub.removeListener(b);
        assertEquals(List.of("start", "stop"), hub.calls);
    }
}
