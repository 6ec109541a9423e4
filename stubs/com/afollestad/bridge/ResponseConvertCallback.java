// Stands in for the Bridge HTTP client library (not served): answer of Request.asClass, on the main thread.
package com.afollestad.bridge;

public interface ResponseConvertCallback<T> {

    /** With e set, object is null and response is null when no answer came. */
    void onResponse(Response response, T object, BridgeException e);
}
