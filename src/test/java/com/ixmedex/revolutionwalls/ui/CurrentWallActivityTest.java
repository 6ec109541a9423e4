/*
 * Tests for the current-wallpaper screen: it shows the home wallpaper, builds a darkened blurred
 * copy behind the top bar, saves and shares the image, ignores a downward swipe and closes from
 * the toolbar. Each test calls start() first, which can set a wallpaper with a white left half and
 * a black right half. The test then waits until the photo view has a drawable. Because the two
 * halves are known, single pixels of the shown, blurred and saved bitmaps can be checked against
 * exact colours. Toasts, started activities and the main looper are read through Robolectric
 * shadows.
 */
package com.ixmedex.revolutionwalls.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.time.Duration;

/**
 * Native graphics mode makes bitmaps hold real pixels, which the colour checks below read. The
 * custom wallpaper shadow is installed for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CurrentWallActivityTest.ShadowHomeWallpaper.class)
public class CurrentWallActivityTest {
    /**
     * Set by start(), so every test works on a freshly opened screen.
     */
    private CurrentWallActivity activity;

    /** Robolectric's wallpaper shadow keeps the bitmaps set but gives none back through getDrawable(). */
    @Implements(WallpaperManager.class)
    public static class ShadowHomeWallpaper extends ShadowWallpaperManager {
        /**
         * Wraps the home-screen (FLAG_SYSTEM) bitmap, not the lock-screen one. It returns null
         * when none was set, which is the state start(false) leaves.
         */
        @Implementation
        protected Drawable getDrawable() {
            Bitmap home = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return home == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), home);
        }
    }

    /** Sets a wallpaper white on its left half and black on its right, then opens the screen. */
    private void start(boolean withWallpaper) throws Exception {
        if (withWallpaper) {
            // Scaling the 2×1 bitmap to 200×400 with filtering off keeps hard halves: columns 0–99
            // are white and 100–199 are black, so the edge pixels have known colours.
            Bitmap halves = Bitmap.createBitmap(new int[]{Color.WHITE, Color.BLACK}, 2, 1, Bitmap.Config.ARGB_8888);
            WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(Bitmap.createScaledBitmap(halves, 200, 400, false));
        }
        activity = Robolectric.buildActivity(CurrentWallActivity.class).setup().get();
        ImageView photo = activity.findViewById(R.id.photo);
        // The load is awaited only when a wallpaper was set. Without one the condition is true at
        // once.
        TestSupport.waitFor(5000, () -> !withWallpaper || photo.getDrawable() != null);
    }

    @Test
    public void showsTheCurrentWallpaperWithABlurredDarkCopyBehindTheTop() throws Exception {
        start(true);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.photo)).getDrawable()).getBitmap();
        assertEquals(Color.WHITE, shown.getPixel(0, 0));
        assertEquals(Color.BLACK, shown.getPixel(199, 0));
        // Advancing the main looper by 700 ms lets delayed work run before the top view and the
        // blurred copy are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.current_home_wallpaper).getVisibility());
        Bitmap blurred = ((BitmapDrawable) activity.findViewById(R.id.blurred).getBackground()).getBitmap();
        // On the middle row the white left edge must come out darkened to red 0x44. The centre,
        // where the halves meet, must land strictly between 0 and 0x44, which shows a blur. The
        // black right edge stays black.
        int y = blurred.getHeight() / 2;
        assertEquals(0x44, Color.red(blurred.getPixel(0, y)));
        int edge = Color.red(blurred.getPixel(blurred.getWidth() / 2, y));
        assertTrue(String.valueOf(edge), edge > 0 && edge < 0x44);
        assertEquals(Color.BLACK, blurred.getPixel(blurred.getWidth() - 1, y));
    }

    @Test
    public void saveWritesTheWallpaperAndSaysWhere() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(true);
        activity.findViewById(R.id.fab).performClick();
        TestSupport.waitFor(5000, () -> ShadowToast.getLatestToast() != null);
        // Formatting the message with an empty argument gives the text before the path. Whatever
        // follows it in the toast is the saved file's path, which is decoded to confirm it holds
        // the white left half.
        String prefix = activity.getString(R.string.saved_to_x, "");
        String toast = TestSupport.toast();
        assertTrue(toast, toast.startsWith(prefix));
        assertEquals(Color.WHITE, BitmapFactory.decodeFile(toast.substring(prefix.length())).getPixel(0, 0));
    }

    @Test
    public void shareHandsTheWallpaperToAChooser() throws Exception {
        start(true);
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_wallpaper_with), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream handed on must be a content URI rather than a file path.
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void shareWithoutAWallpaperShowsTheErrorToast() throws Exception {
        start(false);
        shadowOf(activity).clickMenuItem(R.id.share);
        // With no wallpaper, nothing is started and the generic error toast is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.error), TestSupport.toast());
    }

    @Test
    public void swipeDownKeepsTheScreenAndCloseLeavesIt() throws Exception {
        start(true);
        View photo = activity.findViewById(R.id.photo);
        long t = SystemClock.uptimeMillis();
        // A 200-pixel downward drag at x 100, from y 50 to y 250 in 40 ms. The photo must consume
        // the up event, yet the activity must stay open.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 150, 0));
        assertTrue(photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 250, 0)));
        assertFalse(activity.isFinishing());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which includes its navigation button.
        // That click must finish the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }
}
