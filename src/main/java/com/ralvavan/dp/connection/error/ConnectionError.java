/*
 * Carries the result of one kiosk call as an immutable pair of a failure kind and an optional
 * message; ConnectionHelper builds one for each HTTP or network failure, and KioskKitService hands
 * noError() to listeners when a call succeeded.
 */
package com.ralvavan.dp.connection.error;

/**
 * The outcome of a kiosk call: NoError on success, else the kind of failure and a message.
 */
public class ConnectionError {

    public enum ConnectionErrorType {
        NoError,
        NetworkError,
        NotFound,
        ServerError,
        BadData,
        PaymentRequired,
        PurchaseFailed
    }

    private final ConnectionErrorType _type;
    private final String _message;

    public ConnectionError(ConnectionErrorType type, String message) {
        _type = type;
        _message = message;
    }

    public static ConnectionError noError() {
        return new ConnectionError(ConnectionErrorType.NoError, null);
    }

    public ConnectionErrorType getType() {
        return _type;
    }

    public String getMessage() {
        return _message;
    }

    @Override
    public String toString() {
        // A null message gives just the type name, e.g. "NotFound"; otherwise the message follows
        // a colon, e.g. "NotFound: HTTP 404 for <url>".
        return _type + (_message == null ? "" : ": " + _message);
    }
}
