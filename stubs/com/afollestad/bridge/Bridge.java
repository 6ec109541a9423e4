// Stands in for the Bridge HTTP client library (not served): GET requests over HttpURLConnection.
package com.afollestad.bridge;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Bridge {

    private static final Config CONFIG = new Config();
    private static final List<Request> RUNNING = new ArrayList<>();
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "bridge-request");
        t.setDaemon(true);
        return t;
    });
    /** Connect and read timeout of every request, in milliseconds. */
    private static volatile int sTimeout = 15000;

    private Bridge() {
    }

    /**
     * Only GET exists in this stub, while the Bridge library also builds POST, PUT and DELETE
     * requests.
     */
    public static Request get(String url) {
        return new Request(url);
    }

    public static CancelBuilder cancelAll() {
        return new CancelBuilder();
    }

    public static Config config() {
        return CONFIG;
    }

    public static void setTimeout(int millis) {
        sTimeout = millis;
    }

    static int timeout() {
        return sTimeout;
    }

    static void register(Request request) {
        synchronized (RUNNING) {
            RUNNING.add(request);
        }
    }

    static void unregister(Request request) {
        synchronized (RUNNING) {
            RUNNING.remove(request);
        }
    }

    static List<Request> running() {
        synchronized (RUNNING) {
            return new ArrayList<>(RUNNING);
        }
    }

    static void background(Runnable work) {
        BACKGROUND.execute(work);
    }

    static void onMainThread(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
