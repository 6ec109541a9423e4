// Stands in for the Bridge HTTP client library (not served): why a request failed.
package com.afollestad.bridge;

public class BridgeException extends Exception {

    static final int REASON_CANCELLED = 1;
    static final int REASON_FAILED = 2;
    static final int REASON_TIMEOUT = 3;
    /** The body could not be read into the asked class or written to the asked file. */
    static final int REASON_BAD_CONTENT = 4;
    static final int REASON_BAD_STATUS = 5;

    private final int mReason;

    BridgeException(int reason, String message, Exception underlying) {
        super(message, underlying);
        mReason = reason;
    }

    public int reason() {
        return mReason;
    }

    public Exception underlyingException() {
        return (Exception) getCause();
    }
}
