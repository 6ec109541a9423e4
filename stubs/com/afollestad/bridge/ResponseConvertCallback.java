// Stands in for the Bridge HTTP client library (not served): answer of Request.asClass, on the main thread.
package com.afollestad.bridge;

public interface ResponseConvertCallback<T> {

    /** With e set, object is null; response is set only when a body came that could not be read. */
    void onResponse(Response response, T object, BridgeException e);
}
