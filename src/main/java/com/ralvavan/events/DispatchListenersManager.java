package com.ralvavan.events;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application-wide listeners, registered by listener type. A dispatch goes over the listeners
 * registered when it starts, so a listener may remove itself (or add others) while it is called.
 */
public class DispatchListenersManager {

    private static final DispatchListenersManager _instance = new DispatchListenersManager();

    private final Map<Class<?>, List<Object>> _listeners = new HashMap<>();

    public static DispatchListenersManager getInstance() {
        return _instance;
    }

    /**
     * Adds the listener once; adding it again does nothing.
     */
    public synchronized <T> void addListener(Class<T> listenerClass, T listener) {
        List<Object> listeners = _listeners.get(listenerClass);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            _listeners.put(listenerClass, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized <T> void removeListener(Class<T> listenerClass, T listener) {
        List<Object> listeners = _listeners.get(listenerClass);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public <T> void perform(DispatchEvent<T> event) {
        List<Object> listeners;
        synchronized (this) {
            listeners = _listeners.get(event.getListenerClass());
        }
        if (listeners != null) {
            for (Object listener : listeners) {
                event.dispatch(event.getListenerClass().cast(listener));
            }
        }
    }
}
