// Stands in for the Bridge HTTP client library (not served): why a request failed.
package com.afollestad.bridge;

public class BridgeException extends Exception {

    public static final int REASON_CANCELLED = 1;
    public static final int REASON_FAILED = 2;
    public static final int REASON_TIMEOUT = 3;
    /** The body could not be read into the asked class or written to the asked file. */
    public static final int REASON_BAD_CONTENT = 4;
    public static final int REASON_BAD_STATUS = 5;

    private final int mReason;
    private final Exception mUnderlying;

    BridgeException(int reason, String message, Exception underlying) {
        super(message, underlying);
        mReason = reason;
        mUnderlying = underlying;
    }

    public int reason() {
        return mReason;
    }

    public Exception underlyingException() {
        return mUnderlying;
    }
}
