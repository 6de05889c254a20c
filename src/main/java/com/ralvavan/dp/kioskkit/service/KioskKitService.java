package com.ralvavan.dp.kioskkit.service;

import com.ralvavan.dp.connection.ConnectionHelper;
import com.ralvavan.dp.connection.error.ConnectionError;
import com.ralvavan.utils.cache.CacheRequestTimer;

import java.util.List;

/**
 * What the kiosk services share: the requests already made, and one server call whose parsed answer is
 * delivered on the main thread.
 */
public abstract class KioskKitService {

    protected interface Parser<T> {
        /** Null for an unreadable answer. */
        T parse(String body);
    }

    protected interface Answer<T> {
        /** value is null when the call failed or its answer was unreadable; error is never null. */
        void deliver(T value, ConnectionError error);
    }

    private final CacheRequestTimer<String> _requested = new CacheRequestTimer<>();

    protected boolean isRequested(String key) {
        return _requested.isUpToDate(key);
    }

    /** Calls the server in the background; the request counts as made (for the cache time) once its answer arrives, before it is delivered. */
    protected <T> void request(final String key, final String path, final Parser<T> parser, final Answer<T> answer) {
        KioskKitThreads.background(() -> {
            T value = null;
            ConnectionError error;
            try {
                value = parser.parse(ConnectionHelper.request("GET", path));
                error = value == null ? new ConnectionError(ConnectionError.ConnectionErrorType.BadData, "Unreadable answer for " + path)
                        : ConnectionError.noError();
            } catch (ConnectionHelper.ConnectionException e) {
                error = e.getError();
            }
            final T result = value;
            final ConnectionError resultError = error;
            KioskKitThreads.main(() -> {
                _requested.add(key);
                answer.deliver(result, resultError);
            });
        });
    }

    protected static String join(List<String> ids) {
        StringBuilder joined = new StringBuilder();
        for (String id : ids) {
            joined.append(joined.length() == 0 ? "" : ",").append(id);
        }
        return joined.toString();
    }
}
