package com.ralvavan.utils.cache;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers when each request was answered: a key stays up to date for a fixed time after add.
 * In memory only.
 */
public class CacheRequestTimer<T> {

    static final long VALIDITY_MS = 15 * 60 * 1000;

    private final Map<T, Long> _times = new HashMap<>();

    public synchronized void add(T key) {
        _times.put(key, SystemClock.elapsedRealtime());
    }

    public synchronized boolean isUpToDate(T key) {
        Long time = _times.get(key);
        return time != null && SystemClock.elapsedRealtime() - time < VALIDITY_MS;
    }

    public synchronized void clear() {
        _times.clear();
    }
}
