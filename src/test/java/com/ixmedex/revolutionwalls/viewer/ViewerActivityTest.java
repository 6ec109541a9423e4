/*
 * Checks ViewerActivity's pager and toolbar menu against the catalogue server. The swiped-to
 * position is handed back as the result, and share and preview act on the wallpaper on screen. The
 * favourite item toggles, apply offers a choice that sets both screens, and saving the third
 * wallpaper is refused with a dialog. setUp clears downloads and storage, starts the server and
 * opens the viewer at position 0.
 */
package com.ixmedex.revolutionwalls.viewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.dialogs.AlertDialog;
import com.ixmedex.revolutionwalls.dialogs.ItemsOptionDialog;
import com.ixmedex.revolutionwalls.model.Favorites;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {
    /**
     * The same key carries the start position in and hands the current position back in the
     * result.
     */
    private static final String POSITION = "com.ixmedex.revolutionwalls.extra.CURRENT_POSITION";
    private final Application app = RuntimeEnvironment.getApplication();
    private CatalogueServer server;
    private ViewerActivity activity;
    private WallpaperUtils.WallpapersHolder holder;

    @Before
    public void setUp() throws Exception {
        TestSupport.prepareDownloads();
        TestSupport.clearStorage();
        server = TestSupport.startServer();
        holder = WallpaperUtils.getAll(app, false);
        activity = Robolectric.buildActivity(ViewerActivity.class, new Intent(app, ViewerActivity.class)
                .putExtra("com.ixmedex.revolutionwalls.extra.WALLPAPERS", holder).putExtra(POSITION, 0)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        WallpaperUtils.resetOptionCache(false);
    }

    private void swipeTo(int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // Runs the page-change work the pager posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void swipeHandsBackPositionAndMenuActsOnWallpaperOnScreen() throws Exception {
        swipeTo(1);
        assertEquals("Red Dusk", activity.getTitle().toString());
        // The result is updated on each swipe, without the viewer finishing.
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(POSITION, -1));
        shadowOf(activity).clickMenuItem(R.id.share);
        // Share first downloads the file; downloadPending turning false means the download has
        // finished.
        TestSupport.waitFor(10000, () -> !WallpaperUtils.downloadPending);
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, share.requestCode);
        Uri stream = ((Intent) share.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is named after the wallpaper on screen, "Red Dusk" with id 2, not after
        // the one the viewer started on.
        assertEquals("red-dusk-2.png", stream.getLastPathSegment());
        shadowOf(activity).clickMenuItem(R.id.preview);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullViewerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(POSITION, -1));
    }

    @Test
    public void favouriteTurnsOnAndOff() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The first click marks the wallpaper and the second clears it; both the stored favourites
        // and the menu item's check state follow.
        for (boolean on : new boolean[]{true, false}) {
            shadowOf(activity).clickMenuItem(R.id.favorite);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(on, Favorites.getFavorites(activity).isFavorite(holder.get(0)));
            assertEquals(on, toolbar.getMenu().findItem(R.id.favorite).isChecked());
        }
    }

    @Test
    public void applyChoiceSetsBothScreensAndPremiumIsRefused() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.apply);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicks the option view with id 2 in the dialog, which the test expects to set both
        // screens.
        TestSupport.fragment(activity, ItemsOptionDialog.class).getDialog().findViewById(2).performClick();
        WallpaperManager wm = WallpaperManager.getInstance(app);
        // Waits for the lock screen, then checks that the home screen was set as well.
        TestSupport.waitFor(10000, () -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK) != null);
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));

        swipeTo(2);
        shadowOf(activity).clickMenuItem(R.id.save);
        shadowOf(Looper.getMainLooper()).idle();
        // Saving the third wallpaper shows an AlertDialog instead, and no download starts.
        assertNotNull(TestSupport.fragment(activity, AlertDialog.class));
        assertFalse(WallpaperUtils.downloadPending);
    }
}
