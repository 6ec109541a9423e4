// Stands in for the Bridge HTTP client library (not served): client-wide settings.
package com.afollestad.bridge;

public class Config {

    volatile boolean logging;

    Config() {
    }

    public Config logging(boolean logging) {
        this.logging = logging;
        return this;
    }
}
