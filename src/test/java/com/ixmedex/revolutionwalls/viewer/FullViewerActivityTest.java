/*
 * Exercises FullViewerActivity, opened on the catalogue at position 1. The first test checks the
 * pager and the date widget, and that the widgets hide on their own and come back when the page is
 * tapped. It also checks that the tap-target tutorial is dismissed by a tap, remembered in
 * SharedPreferences and not shown again. The second test finds the date-ticker thread by its stack
 * frames and checks that the thread ends when the activity is destroyed straight after resume.
 */
package com.ixmedex.revolutionwalls.viewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class FullViewerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CatalogueServer server;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        intent = new Intent(app, FullViewerActivity.class)
                .putExtra("com.ixmedex.revolutionwalls.extra.WALLPAPERS", WallpaperUtils.getAll(app, false))
                .putExtra("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The tutorial is added as a direct child of the decor view; null means none is shown.
     */
    private TapTargetView tutorial(FullViewerActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }

    private void idleFor(long millis) {
        // Robolectric's paused main looper runs delayed posts only when its clock is moved on like
        // this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void previewShowsPagesBehindWidgetsTogglesThemAndTeachesOnce() throws Exception {
        FullViewerActivity activity = Robolectric.buildActivity(FullViewerActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        TextView date = activity.findViewById(R.id.widget_google_text2);
        // The date widget is filled asynchronously, so the test polls until its text ends with ",
        // " and the current year.
        TestSupport.waitFor(5000, () -> date.getText().toString().endsWith(", " + Calendar.getInstance().get(Calendar.YEAR)));

        // By 2000 ms the widgets have hidden themselves; a click on the current page, tagged
        // "page:1", brings them back within 400 ms.
        idleFor(2000);
        View widgets = activity.findViewById(R.id.fullscreen_content_widgets);
        assertEquals(View.GONE, widgets.getVisibility());
        activity.getFragmentManager().findFragmentByTag("page:1").getView().performClick();
        idleFor(400);
        assertEquals(View.VISIBLE, widgets.getVisibility());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.logo_navigation_4)).getDrawable());

        Display display = activity.getWindowManager().getDefaultDisplay();
        Drawable icon = activity.getResources().getDrawable(R.drawable.ic_tactile_instruction);
        // Integer halves and thirds of the display, shifted by the icon's intrinsic size, give a
        // point the test expects to fall inside the tutorial's target.
        float x = display.getWidth() / 2 + icon.getIntrinsicWidth(), y = display.getHeight() / 3 + icon.getIntrinsicHeight();
        TapTargetView tutorial = tutorial(activity);
        // A down and an up at the same point make a tap, sent straight to the tutorial view.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tutorial.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
        }
        idleFor(2000);
        assertTrue(new SharedPreferences(app).getBoolean("init_tutorial_fullviewer", false));
        // Because the flag is stored, a second viewer with the same intent shows no tutorial.
        assertNull(tutorial(Robolectric.buildActivity(FullViewerActivity.class, intent).setup().get()));
    }

    /**
     * Collects threads running any class whose name ends in $CountDownRunner; matching by suffix
     * makes the outer class name irrelevant.
     */
    private static Set<Thread> tickers() {
        Set<Thread> found = new HashSet<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) if (frame.getClassName().endsWith("$CountDownRunner")) found.add(e.getKey());
        }
        return found;
    }

    @Test
    public void closingAtOnceStopsTheDateTickerAndTheFirstHide() throws Exception {
        // Threads already running, for example from earlier tests, are left out so only this
        // viewer's ticker counts.
        Set<Thread> earlier = tickers(), mine = new HashSet<>();
        // The lifecycle is driven by hand and stops at resume, so the viewer is never made visible
        // before it closes.
        ActivityController<FullViewerActivity> viewer = Robolectric.buildActivity(FullViewerActivity.class, intent)
                .create().start().postCreate(null).resume();
        // Polls for up to 250 × 20 ms, five seconds, until the new ticker appears.
        for (int i = 0; i < 250 && mine.isEmpty(); i++, Thread.sleep(20)) {
            mine.addAll(tickers());
            mine.removeAll(earlier);
        }
        assertEquals(1, mine.size());
        viewer.pause().stop().destroy();
        // Lets callbacks posted before destroy come due, so one still queued would run here.
        idleFor(400);
        // Each ticker gets up to 3000 ms to end after destroy.
        for (Thread ticker : mine) ticker.join(3000);
        for (Thread ticker : mine) assertFalse(ticker.isAlive());
    }
}
