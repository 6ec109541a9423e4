package com.ixmedex.revolutionwalls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import server.CatalogueServer;

/** Shared by the tests: the catalogue stand-in server and waiting for background work. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the catalogue server from stubs/ on its fixed port; stop it in an @After. */
    public static CatalogueServer startServer() throws IOException, InterruptedException {
        // Waits while another test run holds the port.
        for (long end = System.currentTimeMillis() + 300000; ; Thread.sleep(200)) {
            try {
                return CatalogueServer.start(new File("stubs/catalogue"));
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /** FileProvider keeps the roots of the first test's storage folders in a static cache; clears it. */
    public static void clearFileProviderCache() throws ReflectiveOperationException {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds, failing after the given time. */
    public static void waitFor(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
