/*
 * A single Robolectric test that walks the app's start-up screens and prints each one. It starts
 * the catalogue server over the stubs/catalogue directory and builds and sets up HomeActivity from
 * a launcher intent. It then repeatedly takes the next activity the application recorded as
 * started and builds it the same way. Each such screen gets three seconds of main-looper time
 * before it is printed, and its get-started button is tapped if shown. The loop ends when no
 * started activity is left, and the finally block stops the server even if a screen throws.
 */
package com.ixmedex.revolutionwalls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixmedex.revolutionwalls.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.CatalogueServer;

/**
 * Starts the app as the launcher does, with Robolectric as the device: brings up the catalogue
 * server, launches HomeActivity, follows the activities it starts and prints what each shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CatalogueServer server = CatalogueServer.start(new File("stubs/catalogue"));
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), HomeActivity.class);
            // setup() drives the activity through create, start, resume and visible, so its views
            // exist before print reads them.
            Activity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
            print(activity);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // visited once. A tap below can queue another, which keeps the loop going.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Started intents must name their component, since the class to build is loaded
                // from it.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(screen, intent).setup().get();
                // Background work that finishes during this wait may start another activity, which
                // the loop then picks up.
                settle(3000);
                print(activity);
                View started = activity.findViewById(R.id.btn_started);
                if (started != null && started.isShown()) {
                    System.out.println("  (tapping \"get started\")");
                    // performClick runs the click listener at once, and any activity it starts is
                    // recorded for the next pass.
                    started.performClick();
                }
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the screen's background work and main-thread callbacks run for up to the given time. */
    private static void settle(long millis) throws InterruptedException {
        // Idles the main looper every 50ms so callbacks posted by background threads during the
        // wait run. One more idle at the end catches anything posted during the last sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(Activity activity) {
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        // A screen that finished itself during setup gets only its name line and is not inspected.
        if (activity.isFinishing()) return;
        TabLayout tabs = activity.findViewById(R.id.tabs_bottom);
        if (tabs != null) {
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < tabs.getTabCount(); i++) {
                // Tab titles joined with commas, the first without a leading separator.
                titles.append(i == 0 ? "" : ", ").append(tabs.getTabAt(i).getText());
            }
            System.out.println("  tabs: " + titles);
        }
        printLists(activity.getWindow().getDecorView());
    }

    private static void printLists(View view) {
        // Only lists that are shown and have an adapter are printed. Each printed list needs a
        // resource id, since its entry name is looked up.
        if (view instanceof RecyclerView && view.isShown() && ((RecyclerView) view).getAdapter() != null) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId())
                    + ": " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        }
        // Recurses through the whole view hierarchy depth-first, in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
