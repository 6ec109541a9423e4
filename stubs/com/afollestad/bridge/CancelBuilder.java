// Stands in for the Bridge HTTP client library (not served): cancels the running requests of one tag.
package com.afollestad.bridge;

public class CancelBuilder {

    private Object mTag;

    CancelBuilder() {
    }

    public CancelBuilder tag(Object tag) {
        mTag = tag;
        return this;
    }

    /** Each matching request fails with BridgeException.REASON_CANCELLED. */
    public void commit() {
        for (Request request : Bridge.running()) {
            if (mTag != null && mTag.equals(request.mTag)) request.cancel();
        }
    }
}
