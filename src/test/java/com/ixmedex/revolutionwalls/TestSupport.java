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
    public static CatalogueServer startServer() throws IOException {
        return CatalogueServer.start(new File("stubs/catalogue"));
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
