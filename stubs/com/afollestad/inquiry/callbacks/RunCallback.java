// Stands in for the Inquiry SQLite library (not served): result of a query's run.
package com.afollestad.inquiry.callbacks;

public interface RunCallback<T> {
    void result(T changed);
}
