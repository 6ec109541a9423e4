// Stands in for the Bridge HTTP client library (not served): answer and progress of Request.request,
// both called on the main thread.
package com.afollestad.bridge;

public abstract class Callback {

    /** Exactly one of response and e is null. */
    public abstract void response(Request request, Response response, BridgeException e);

    public void progress(Request request, int current, int total, int percent) {
    }
}
