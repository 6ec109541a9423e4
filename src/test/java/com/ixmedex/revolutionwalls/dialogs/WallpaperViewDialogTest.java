/*
 * End-to-end tests of the long-press wallpaper dialog against the stub catalogue server. setUp
 * prepares downloads, starts the server, launches the app and waits for the wallpaper list to
 * fill. Each test then long-presses a row to open the dialog tagged "Walls" and drives its
 * buttons. The checks cover the viewer intent, the WallpaperManager bitmaps, the saved file, a
 * button tooltip and the premium alerts.
 */
package com.ixmedex.revolutionwalls.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperViewDialogTest {
    private CatalogueServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        // Runs before launch, so the app starts with storage granted and no remembered download.
        TestSupport.prepareDownloads();
        server = TestSupport.startServer();
        activity = TestSupport.launch().get();
        RecyclerView list = activity.findViewById(android.R.id.list);
        // Waits until at least three rows exist, so positions 0 to 2 used below have laid-out
        // holders.
        TestSupport.waitFor(10000, () -> list.getChildCount() > 2);
    }

    @After
    public void tearDown() {
        server.stop();
        WallpaperUtils.resetOptionCache(false);
    }

    private View longPress(int position) {
        RecyclerView list = activity.findViewById(android.R.id.list);
        // findViewHolderForAdapterPosition only finds rows already laid out.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.card).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog sits in the platform FragmentManager under the tag "Walls"; its decor view is
        // returned so that its buttons can be looked up.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("Walls")).getDialog().getWindow().getDecorView();
    }

    @Test
    public void showsWallpaperAndTapOpensViewer() throws Exception {
        // Row 0 is the stub entry "Blue Morning". Once its image has loaded, a tap opens the
        // viewer for a result with request code 2001 and the row's position.
        View dialog = longPress(0);
        assertEquals("Blue Morning", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        TestSupport.waitFor(10000, () -> dialog.findViewById(R.id.image_wallpaper).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.frameImageWallpaper).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ViewerActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(2001, viewer.requestCode);
        assertEquals(0, viewer.intent.getIntExtra("com.ixmedex.revolutionwalls.extra.CURRENT_POSITION", -1));
    }

    @Test
    public void applyAsksForTargetThenSetsLockScreenOnly() throws Exception {
        longPress(1).findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // In the target chooser the view with id 1 picks the lock screen only, so only FLAG_LOCK
        // gets a bitmap.
        TestSupport.fragment(activity, ItemsOptionDialog.class).getDialog().findViewById(1).performClick();
        TestSupport.waitFor(10000, () -> TestSupport.fragment(activity, WallpaperSuccessDialog.class) != null);
        WallpaperManager wm = WallpaperManager.getInstance(activity);
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK));
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void applyingASavedWallpaperKeepsTheSavedFile() throws Exception {
        longPress(0).findViewById(R.id.btn_save).performClick();
        // downloadPending is a static flag that the test polls until the save has finished.
        TestSupport.waitFor(10000, () -> !WallpaperUtils.downloadPending);
        File saved = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/InsWall Wallpapers/blue-morning-1.png");
        assertTrue(saved.exists());
        longPress(0).findViewById(R.id.btn_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Option 0 sets the home screen, FLAG_SYSTEM.
        TestSupport.fragment(activity, ItemsOptionDialog.class).getDialog().findViewById(0).performClick();
        TestSupport.waitFor(10000, () -> !WallpaperUtils.downloadPending && TestSupport.fragment(activity, WallpaperSuccessDialog.class) != null);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Applying must leave the saved file as it was: its bytes still equal the stub image
        // served for this entry.
        assertArrayEquals(Files.readAllBytes(new File("stubs/catalogue/images/blue.png").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void longPressOnAButtonShowsItsTooltipOnly() throws Exception {
        View save = longPress(0).findViewById(R.id.btn_save);
        // The press is built by hand: a down event, then one second of looper time, which is past
        // the long-press timeout, then an up event.
        long down = SystemClock.uptimeMillis();
        save.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press shows the content description as a toast and must neither start a save
        // nor close the dialog.
        assertEquals(save.getContentDescription().toString(), ShadowToast.getTextOfLatestToast());
        assertFalse(WallpaperUtils.downloadPending);
        assertTrue(((DialogFragment) activity.getFragmentManager().findFragmentByTag("Walls")).getDialog().isShowing());
    }

    @Test
    public void premiumWallpaperShowsAlertForEveryAction() throws Exception {
        // Row 2 is a premium wallpaper. Each of the five actions must add one AlertDialog to the
        // support manager, and none may download or start anything.
        View dialog = longPress(2);
        int[] ids = {R.id.frameImageWallpaper, R.id.btn_apply, R.id.btn_crop, R.id.btn_save, R.id.btn_editor};
        for (int i = 0; i < ids.length; i++) {
            dialog.findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The alerts are not dismissed between taps, so the count grows by one per action.
            assertEquals(i + 1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AlertDialog).count());
        }
        assertFalse(WallpaperUtils.downloadPending);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
