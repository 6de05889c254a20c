/*
 * Checks DispatchListenersManager's singleton on one event type: a listener may unregister itself
 * during dispatch, adding the same listener twice registers it once, and removeListener stops
 * delivery. The event reports the call count at dispatch time, which exposes both the calling
 * order and the number of calls.
 */
package com.ralvavan.events;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DispatchListenersManagerTest {

    interface Ping {
        void ping(String from);
    }

    @Test
    public void aListenerRemovesItselfWhileBeingDispatched() {
        final List<String> calls = new ArrayList<>();
        final DispatchListenersManager manager = DispatchListenersManager.getInstance();
        Ping once = new Ping() {
            public void ping(String from) {
                calls.add("once " + from);
                manager.removeListener(Ping.class, this);
            }
        };
        Ping always = new Ping() {
            public void ping(String from) {
                calls.add("always " + from);
            }
        };
        manager.addListener(Ping.class, once);
        manager.addListener(Ping.class, always);
        // The duplicate add is what proves single registration: a second copy would add one more
        // "always" line.
        manager.addListener(Ping.class, always);
        DispatchEvent<Ping> event = new DispatchEvent<Ping>(Ping.class) {
            public void dispatch(Ping listener) {
                listener.ping(String.valueOf(calls.size()));
            }
        };

        manager.perform(event);
        manager.perform(event);
        manager.removeListener(Ping.class, always);
        manager.perform(event);

        // First perform: once sees 0 and removes itself, then always sees 1. Second: only always,
        // seeing 2. Third: none.
        assertEquals(Arrays.asList("once 0", "always 1", "always 2"), calls);
    }
}
