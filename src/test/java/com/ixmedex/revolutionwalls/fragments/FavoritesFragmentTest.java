/*
 * Exercises the favourites page of MainActivity and the Favorites store behind it, with a fresh
 * catalogue server and cleared storage for each test. Tests either launch the full app and wait
 * for the wallpapers grid, or seed Favorites directly and open MainActivity through the favourites
 * shortcut. page, clearAllEnabled and emptyVisibility read from whatever activity the controller
 * field holds, so they are valid only after one of those launches. TestSupport.reopenStorage is
 * placed between a write and the next read, so the checks that follow see what was stored rather
 * than what is held in memory.
 */
package com.ixmedex.revolutionwalls.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.dialogs.AlertDialog;
import com.ixmedex.revolutionwalls.dialogs.ConfirmDialog;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.model.Favorites;
import com.ixmedex.revolutionwalls.ui.MainActivity;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.CatalogueServer;

/** The favourites jobs and the rules of model.Favorites. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {
    private CatalogueServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Clearing storage before every test makes hasFavorites and the item counts start from
        // nothing.
        TestSupport.clearStorage();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Favorites favorites() {
        return Favorites.getFavorites(RuntimeEnvironment.getApplication());
    }

    /**
     * Only id, source URL and payment type are set; a payment type of Premium is what makes a tap
     * show an alert instead of opening the viewer.
     */
    private static WallpaperUtils.Wallpaper wallpaper(String id, String paymentType) {
        WallpaperUtils.Wallpaper w = new WallpaperUtils.Wallpaper();
        w.wallpaper_id = id;
        w.wallpaper_url_source = "http://localhost:8765/images/red.png";
        w.wallpaper_payment_type = paymentType;
        return w;
    }

    private MainActivity start(String action) {
        Intent intent = new Intent(action).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling the main looper runs work posted during setup, so the page is attached before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private FavoritesFragment page() {
        // The fragment is looked up on every call rather than kept, so it follows the new activity
        // after start is called again.
        return TestSupport.fragment(controller.get(), FavoritesFragment.class);
    }

    private boolean clearAllEnabled() {
        return ((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.clear_all).isEnabled();
    }

    private int emptyVisibility() {
        return page().getView().findViewById(R.id.emptyFavorites).getVisibility();
    }

    private static View card(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Launches the app and waits for the wallpapers grid. */
    private RecyclerView launchToGrid() throws Exception {
        controller = TestSupport.launch();
        final RecyclerView walls = controller.get().findViewById(android.R.id.list);
        // Waits until more than one card is laid out, because cards 0 and 1 are both tapped next.
        TestSupport.waitFor(10000, () -> walls.getChildCount() > 1);
        return walls;
    }

    @Test
    public void heartsOnTheCardsTurnFavouritesOnAndOffTheTabListsThemAndTheySurviveRestart() throws Exception {
        RecyclerView walls = launchToGrid();
        // Hearts on card 0, then card 1, then card 0 again leave card 0 off and card 1 on, so the
        // tab lists one favourite and, after the restart, its id is 2.
        card(walls, 0, R.id.favortite).performClick();
        card(walls, 1, R.id.favortite).performClick();
        card(walls, 0, R.id.favortite).performClick();
        ((TabLayout) controller.get().findViewById(R.id.tabs_bottom)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page().getFavoriteAdapter().getItemCount());
        assertEquals(View.GONE, emptyVisibility());

        // Reopening storage and starting a new activity through the shortcut shows the favourite
        // outlives the first activity.
        TestSupport.reopenStorage();
        start(Constants.ACTION_SHORTCUT_FAVORITES);
        assertEquals(1, page().getFavoriteAdapter().getItemCount());
        assertEquals("2", page().getFavoriteAdapter().getList().get(0).wallpaper_id);
    }

    @Test
    public void favouriteSetInTheViewerShowsOnTheGridCardAfterUp() throws Exception {
        RecyclerView walls = launchToGrid();
        MainActivity a = controller.get();
        card(walls, 0, R.id.card).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(a).getNextStartedActivityForResult();
        ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class, opened.intent).setup().get();
        // Marking the favourite in the viewer and pressing up must finish the viewer with a
        // result.
        shadowOf(viewer).clickMenuItem(R.id.favorite);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
        // Robolectric does not pass a result back by itself, so the viewer's result code and
        // intent are handed to MainActivity here, then the looper is idled so the grid can update.
        shadowOf(a).receiveResult(opened.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The heart drawable is unwrapped from its DrawableCompat wrapper so the resource it was
        // created from can be compared.
        Drawable heart = DrawableCompat.unwrap(((ImageView) card(walls, 0, R.id.favortite)).getDrawable());
        assertEquals(R.drawable.ic_action_favorite_broken, shadowOf(heart).getCreatedFromResId());
    }

    @Test
    public void emptyPageButtonSelectsWallpapersAndResumeReloads() {
        MainActivity a = start(Constants.ACTION_SHORTCUT_FAVORITES);
        // With no favourites, the empty view shows and clear_all is disabled.
        assertEquals(View.VISIBLE, emptyVisibility());
        assertFalse(clearAllEnabled());
        // The empty page's button switches the bottom tabs to the wallpapers page.
        page().getView().findViewById(R.id.go_wallpaper).performClick();
        assertEquals(MainActivity.PAGE_INDEX_WALLPAPERS, ((TabLayout) a.findViewById(R.id.tabs_bottom)).getSelectedTabPosition());

        favorites().addFavorite(wallpaper("a", "free"));
        // A favourite written straight to the store appears after pause then resume, which is when
        // the page reloads from the store.
        controller.pause().resume();
        assertEquals(1, page().getFavoriteAdapter().getItemCount());
        assertEquals(View.GONE, emptyVisibility());
    }

    @Test
    public void clearAllAsksThenEmpties() {
        favorites().addFavorite(wallpaper("a", "free"));
        favorites().addFavorite(wallpaper("b", "free"));
        MainActivity a = start(Constants.ACTION_SHORTCUT_FAVORITES);
        assertTrue(clearAllEnabled());
        shadowOf(a).clickMenuItem(R.id.clear_all);
        shadowOf(Looper.getMainLooper()).idle();
        // Clear all shows a ConfirmDialog first; the favourites are removed only when its positive
        // button is pressed.
        TestSupport.fragment(a, ConfirmDialog.class).getDialog().findViewById(R.id.dialog_btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(favorites().hasFavorites());
        assertEquals(0, page().getFavoriteAdapter().getItemCount());
        assertEquals(View.VISIBLE, emptyVisibility());
        assertFalse(clearAllEnabled());
    }

    @Test
    public void tapOpensViewerLongPressOptionsPremiumAlerts() {
        favorites().addFavorite(wallpaper("a", "free"));
        favorites().addFavorite(wallpaper("b", "Premium"));
        MainActivity a = start(Constants.ACTION_SHORTCUT_FAVORITES);
        RecyclerView list = page().getRecyclerView();
        card(list, 0, R.id.card).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ViewerActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // The viewer is started for a result with REQUEST_CODE_VIEWFAVORITE, which is how the
        // result can be routed back to this page.
        assertEquals(Constants.REQUEST_CODE_VIEWFAVORITE, viewer.requestCode);

        card(list, 0, R.id.card).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A long press shows a dialog fragment on the platform fragment manager under the tag
        // Walls.
        assertNotNull(a.getFragmentManager().findFragmentByTag("Walls"));

        card(list, 1, R.id.card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The Premium item starts no viewer; no started activity is recorded, and an AlertDialog
        // is shown instead.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertNotNull(TestSupport.fragment(a, AlertDialog.class));
    }

    @Test
    public void idsMatchIgnoringCaseRemoveTakesEveryMatchAndEachChangeIsReadBack() {
        Favorites f = favorites();
        f.addFavorite(wallpaper("Sky", "free"));
        f.addFavorite(wallpaper("SKY", "free"));
        f.addFavorite(wallpaper("sea", "free"));
        // Ids match ignoring case but not by prefix: sky matches Sky and SKY, while sk matches
        // nothing.
        assertTrue(f.isFavorite(wallpaper("sky", "free")));
        assertFalse(f.isFavorite(wallpaper("sk", "free")));

        // Removing sky takes both Sky and SKY, so after a reopen only sea is left, and it still
        // matches when asked for as SEA.
        f.removeFavorite(wallpaper("sky", "free"));
        TestSupport.reopenStorage();
        assertEquals(1, favorites().getFavoritesList().size());
        assertTrue(favorites().isFavorite(wallpaper("SEA", "free")));
        favorites().removeAllFavorites();
        TestSupport.reopenStorage();
        assertFalse(favorites().hasFavorites());
    }
}
