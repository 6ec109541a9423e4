/*
 * Helpers the Robolectric tests here call to put the app into a known state and then drive it.
 * startServer serves a stub catalogue folder, and prepareDownloads and clearStorage wipe caches
 * and stored data. launch walks the real start-up path from HomeActivity to MainActivity, and
 * waitFor runs the main looper while background work finishes. Tests call the state and server
 * helpers before launch, because the launched activities start reading the catalogue and storage
 * at once.
 */
package com.ixmedex.revolutionwalls;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixmedex.revolutionwalls.dialogs.NewChangesDialogActivity;
import com.ixmedex.revolutionwalls.model.ChangeWall;
import com.ixmedex.revolutionwalls.model.Favorites;
import com.ixmedex.revolutionwalls.ui.HomeActivity;
import com.ixmedex.revolutionwalls.ui.MainActivity;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import io.paperdb.Paper;
import server.CatalogueServer;

/** Shared by the tests: the catalogue stand-in server, waiting for background work and resetting shared state. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the catalogue server from stubs/ on its fixed port; stop it in an @After. */
    public static CatalogueServer startServer() throws IOException, InterruptedException {
        // The path is relative, so it resolves against the working directory of the JVM running
        // the tests.
        return startServer(new File("stubs/catalogue"));
    }

    /**
     * Serves the given folder on the catalogue's port, waiting while another test run holds the port.
     * Also drops the image loads an earlier test left in Glide: their answers went to that test's
     * main looper, so a new load of the same image would wait on them for ever.
     */
    public static CatalogueServer startServer(File root) throws IOException, InterruptedException {
        // Glide keeps its engine and that engine's jobs map private, so both are reached by
        // reflection; clearing the map only drops its entries.
        Object engine = ReflectionHelpers.getField(Glide.get(RuntimeEnvironment.getApplication()), "engine");
        ((Map<?, ?>) ReflectionHelpers.getField(engine, "jobs")).clear();
        // Retries every 200 ms for up to 300000 ms, which is five minutes. Only a BindException,
        // meaning the port is taken, is retried; any other IOException from start ends the loop at
        // once.
        for (long end = System.currentTimeMillis() + 300000; ; Thread.sleep(200)) {
            try {
                return CatalogueServer.start(root);
            } catch (java.net.BindException e) {
                // Past the deadline the last BindException is rethrown, so a port that stays taken
                // fails the test instead of hanging it.
                if (System.currentTimeMillis() > end) throw e;
            }
        }
    }

    /**
     * Forgets the last download and FileProvider's cached roots (those of the first test's storage
     * folders), and grants storage.
     */
    public static void prepareDownloads() {
        WallpaperUtils.resetOptionCache(false);
        ((Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        // Granted through the shadow application, so the app's checks for WRITE_EXTERNAL_STORAGE
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Empties what Paper stores (favourites, the autoset list), then reopenStorage(). */
    public static void clearStorage() {
        // Paper.book() needs Paper.init first; destroy then deletes every key of the default book.
        Paper.init(RuntimeEnvironment.getApplication());
        Paper.book().destroy();
        // Runs after destroy, so the cached Favorites and ChangeWall cannot keep serving entries
        // that were just deleted.
        reopenStorage();
    }

    /** Drops the shared Favorites and ChangeWall, so they read Paper again as after a restart. */
    public static void reopenStorage() {
        // The names must match the private static fields in Favorites and ChangeWall, or
        // ReflectionHelpers throws at run time.
        ReflectionHelpers.setStaticField(Favorites.class, "mFavorites", null);
        ReflectionHelpers.setStaticField(ChangeWall.class, "changeWall", null);
    }

    /** Starts HomeActivity as the launcher does, with the given extras. */
    public static HomeActivity home(Intent extras) {
        // putExtras copies only the extras of the given intent, so its action or component never
        // replace ACTION_MAIN and HomeActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtras(extras);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // whatever HomeActivity starts in those steps is already recorded.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Starts the app as the launcher does: HomeActivity, on a first launch the intro with "get started" tapped, then MainActivity. */
    public static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow application records the activity that HomeActivity starts instead of
        // launching it, and getNextStartedActivity takes that intent off the queue.
        home(new Intent());
        Intent next = shadowOf(app).getNextStartedActivity();
        // On a first launch HomeActivity starts the NewChangesDialogActivity intro. Tapping its
        // btn_started starts the next activity, and that intent is then used for MainActivity.
        if (next.getComponent().getClassName().equals(NewChangesDialogActivity.class.getName())) {
            Robolectric.buildActivity(NewChangesDialogActivity.class, next).setup().get().findViewById(R.id.btn_started).performClick();
            next = shadowOf(app).getNextStartedActivity();
        }
        // Cleared so that a test asking for the next started activity sees only what MainActivity
        // starts from here on.
        shadowOf(app).clearNextStartedActivities();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Runs everything setup() left posted on the main looper before the controller goes back
        // to the test.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The first fragment of the type the activity's support fragment manager holds, or null. */
    public static <T> T fragment(FragmentActivity activity, Class<T> type) {
        // Walks the fragments in the order the manager lists them, so with two matches the first
        // one listed wins; type.cast keeps the result typed without an unchecked cast.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** The text of the latest toast, which the app shows in its own layout. */
    public static String toast() {
        // The app draws its toasts with a custom view, so the text is read from that view's
        // toast_text rather than from the toast's message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Runs the main looper until the condition holds, failing after the given time. */
    public static void waitFor(long millis, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Idling before each check lets main-thread callbacks posted by background threads
            // run; the 20 ms sleep then gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The condition is checked before the deadline, so a condition that turns true on the
            // last pass still passes.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }
}
