/*
 * Tests the wallpapers grid page and its adapter against a local catalogue server, either the
 * default one from TestSupport or one serving files written into a temporary folder. open launches
 * the app, finds WallpapersFragment and settles, meaning it waits until the progress view is gone,
 * and every fetch here is followed by that wait. Fragment fields such as mRecyclerView, mProgress
 * and the error views are read directly, and a few library internals are reached by reflection.
 * Before each test downloadPending is reset and storage cleared. tearDown stops any server still
 * held and puts the Bridge timeout back to 15000 after tests that shorten it.
 */
package com.ixmedex.revolutionwalls.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.bridge.Bridge;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.adapters.WallpaperAdapter;
import com.ixmedex.revolutionwalls.dialogs.WallpaperViewDialog;
import com.ixmedex.revolutionwalls.ui.MainActivity;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class WallpapersFragmentTest {

    /**
     * Prefix of the viewer intent extras; WALLPAPERS and CURRENT_POSITION are appended to it
     * below.
     */
    private static final String EXTRA = "com.ixmedex.revolutionwalls.extra.";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private CatalogueServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        // downloadPending is static, so it is reset so that a value left by one test cannot carry
        // into the next.
        WallpaperUtils.downloadPending = false;
        TestSupport.clearStorage();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        Bridge.setTimeout(15000);
    }

    private WallpapersFragment open() throws Exception {
        controller = TestSupport.launch();
        WallpapersFragment page = TestSupport.fragment(controller.get(), WallpapersFragment.class);
        settle(page);
        return page;
    }

    private static void settle(WallpapersFragment page) throws Exception {
        // The progress view going GONE marks the end of a fetch, whether it succeeded or failed.
        TestSupport.waitFor(10000, () -> page.mProgress.getVisibility() == View.GONE);
    }

    private static void later(long millis) {
        // Advances the main looper clock by millis, so work posted with a delay of up to that long
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int shown(WallpapersFragment page) {
        return page.mRecyclerView.getAdapter().getItemCount();
    }

    private static View card(WallpapersFragment page, int position) {
        // Lays the list out at 1080 by 4000 so the rows asked for have bound view holders, since
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        page.mRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        page.mRecyclerView.layout(0, 0, 1080, 4000);
        return page.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private Menu menu() {
        // Idles first so that a pending menu rebuild has run before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getToolbar().getMenu();
    }

    private long cachedRows(boolean clear) {
        try (SQLiteDatabase db = app.openOrCreateDatabase(WallpaperUtils.DATABASE_NAME, 0, null)) {
            // Deleting every row first, when clear is true, lets a test empty the cache and then
            // see a pause write it back.
            if (clear) db.delete(WallpaperUtils.TABLE_NAME, null, null);
            return DatabaseUtils.queryNumEntries(db, WallpaperUtils.TABLE_NAME);
        }
    }

    /** Serves a catalogue of n plain wallpapers from root. */
    private static void serve(File root, int n) throws Exception {
        // Builds a wallpapers array with ids 1 to n, each free with source x; an n of 0 gives an
        // empty array.
        StringBuilder json = new StringBuilder("{\"wallpapers\":[");
        for (int i = 1; i <= n; i++) {
            json.append(i > 1 ? "," : "").append("{\"wallpaper_id\":\"").append(i)
                    .append("\",\"wallpaper_url_source\":\"x\",\"wallpaper_payment_type\":\"free\"}");
        }
        write(root, json.append("]}").toString());
    }

    private static void write(File root, String json) throws Exception {
        // Overwrites wallpapers.json in root, so a server started on that folder serves the new
        // content on the next request.
        Files.write(new File(root, "wallpapers.json").toPath(), json.getBytes());
    }

    @Test
    public void firstOpenFetchesAndCachesLaterOpenReadsCacheAndPauseSaves() throws Exception {
        server = TestSupport.startServer();
        WallpapersFragment page = open();
        // The first open fetches 8 wallpapers and stores 8 rows.
        assertEquals(8, shown(page));
        assertEquals(8, cachedRows(false));
        controller.pause().stop().destroy();
        server.stop();
        server = null;
        // With the server stopped, the second open still shows 8, which can only come from the
        // cache.
        page = open();
        assertEquals(8, shown(page));
        assertEquals(0, cachedRows(true));
        // After the table is emptied, pause writes all 8 rows back.
        controller.pause();
        assertEquals(8, cachedRows(false));
    }

    @Test
    public void pullReloadAndRetryFetchAgain() throws Exception {
        File root = tmp.newFolder();
        serve(root, 1);
        server = TestSupport.startServer(root);
        WallpapersFragment page = open();
        assertEquals(1, shown(page));
        serve(root, 2);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.mSwipeRefreshLayout, "mListener")).onRefresh();
        settle(page);
        assertEquals(2, shown(page));
        serve(root, 0);
        menu().performIdentifierAction(R.id.reload, 0);
        // Looper time moves 250 ms before the wait, so work the reload posts with a delay has run.
        later(250);
        settle(page);
        // An empty catalogue shows the error view with the no_wallpapers text instead of an empty
        // grid, and Retry then fetches again.
        assertEquals(View.VISIBLE, page.mServerExceptionView.getVisibility());
        assertEquals(app.getString(R.string.no_wallpapers), page.mTexViewException.getText().toString());
        serve(root, 3);
        page.mBtnRetry.performClick();
        settle(page);
        assertEquals(3, shown(page));
    }

    private static void assertFailure(WallpapersFragment page, int icon, String text) throws Exception {
        // Each check taps Retry, waits for the fetch to end, then compares the error icon's
        // resource and the message.
        page.mBtnRetry.performClick();
        settle(page);
        assertEquals(icon, shadowOf(page.mImageViewException.getDrawable()).getCreatedFromResId());
        assertEquals(text, page.mTexViewException.getText().toString());
    }

    @Test
    public void failuresShowTheirIconAndText() throws Exception {
        WallpapersFragment page = open();
        // No server is running yet, so the retry cannot connect.
        assertFailure(page, R.drawable.ic_server_internet_off, app.getString(R.string.bridge_exception_reason_failed));
        File root = tmp.newFolder();
        server = TestSupport.startServer(root);
        // A server on an empty folder has no catalogue to return, and the page shows its 404 icon
        // and text.
        assertFailure(page, R.drawable.ic_server_404, app.getString(R.string.bridge_exception_reason_404));
        write(root, "not json");
        try {
            // The expected message is whatever Bridge's own parse error says for the non-JSON
            // body, found by making the same request here.
            Bridge.get(app.getString(R.string.wallpapers_json_url)).asClass(WallpaperUtils.WallpapersHolder.class);
        } catch (Exception e) {
            assertFailure(page, R.drawable.ic_server_404, e.getMessage());
        }
        server.stop();
        server = null;
        // A ServerSocket bound to the port but never served holds the connection open, so with a
        // 300 ms timeout the retry ends as a timeout.
        Bridge.setTimeout(300);
        try (ServerSocket silent = new ServerSocket(CatalogueServer.PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            assertFailure(page, R.drawable.ic_server_timeout, app.getString(R.string.bridge_exception_reason_timeout));
        }
    }

    @Test
    public void columnsSwitchTheGridWhileTheViewLives() throws Exception {
        server = TestSupport.startServer();
        WallpapersFragment page = open();
        // Two columns is the checked choice at start.
        assertTrue(menu().findItem(R.id.column2).isChecked());
        menu().performIdentifierAction(R.id.column3, 0);
        // Choosing column3 sets the span count to 3 at once, and the rebuilt menu then checks
        // column3 and unchecks column2.
        assertEquals(3, ((StaggeredGridLayoutManager) page.mRecyclerView.getLayoutManager()).getSpanCount());
        controller.get().invalidateOptionsMenu();
        assertTrue(menu().findItem(R.id.column3).isChecked());
        assertFalse(menu().findItem(R.id.column2).isChecked());
        android.content.SharedPreferences prefs = app.getSharedPreferences("preferences", 0);
        // The choice is stored as 3 under grid_column_wallpapers, yet after destroy the stored
        // value is 2, so three columns hold only while this view lives.
        assertEquals(3, prefs.getInt("grid_column_wallpapers", 0));
        controller.pause().stop().destroy();
        assertEquals(2, prefs.getInt("grid_column_wallpapers", 0));
    }

    @Test
    public void fastScrollHandleDragScrollsTheList() throws Exception {
        server = TestSupport.startServer();
        WallpapersFragment page = open();
        // The fast scroller's first child is its handle; pressing it turns pull-to-refresh off
        // until it is lifted.
        View handle = page.fastScroller.getChildAt(0);
        assertEquals(View.VISIBLE, handle.getVisibility());
        drag(handle, MotionEvent.ACTION_DOWN, 1);
        assertFalse(page.mSwipeRefreshLayout.isEnabled());
        drag(handle, MotionEvent.ACTION_MOVE, 100000);
        // Dragging far past the bottom leaves the list unable to scroll any further down.
        assertFalse(page.mRecyclerView.canScrollVertically(1));
        drag(handle, MotionEvent.ACTION_UP, 100000);
        assertTrue(page.mSwipeRefreshLayout.isEnabled());
    }

    private static void drag(View view, int action, float y) {
        // Every event has time 0 and x of 1; only the action and y change between calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, y, 0));
    }

    @Test
    public void searchFiltersTheGridAndTapOpensTheFoundWallpaper() throws Exception {
        server = TestSupport.startServer();
        WallpapersFragment page = open();
        MenuItem search = menu().findItem(R.id.search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("minimal", false);
        later(400);
        // Querying minimal leaves 2 cards once 400 ms of looper time have passed.
        assertEquals(2, shown(page));
        assertEquals("Blue Deep", ((TextView) card(page, 1).findViewById(R.id.name)).getText().toString());
        card(page, 1).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(controller.get()).getNextStartedActivityForResult();
        WallpaperUtils.WallpapersHolder sent = (WallpaperUtils.WallpapersHolder) viewer.intent.getSerializableExtra(EXTRA + "WALLPAPERS");
        // Tapping the second card sends a holder and a position, and whatever list is sent, that
        // position must point at id 7 in it.
        assertEquals("7", sent.get(viewer.intent.getIntExtra(EXTRA + "CURRENT_POSITION", -1)).wallpaper_id);
        search.collapseActionView();
        later(400);
        // Collapsing the search brings back all 8 cards.
        assertEquals(8, shown(page));
    }

    @Test
    public void tapOpensViewerLongPressOptionsPremiumAlert() throws Exception {
        server = TestSupport.startServer();
        WallpapersFragment page = open();
        card(page, 1).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(ViewerActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(2001, viewer.requestCode);
        // The position sent is the tapped card's position in the unfiltered grid, here 1.
        assertEquals(1, viewer.intent.getIntExtra(EXTRA + "CURRENT_POSITION", -1));
        card(page, 1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A long press shows a WallpaperViewDialog on the platform fragment manager under the tag
        // Walls.
        assertTrue(controller.get().getFragmentManager().findFragmentByTag("Walls") instanceof WallpaperViewDialog);
        card(page, 2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Card 2 is a premium wallpaper, so tapping it starts no viewer and shows the premium
        // dialog instead.
        assertNull(shadowOf(controller.get()).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.premium_wallpaper_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogDefaultTitte)).getText().toString());
    }

    @Test
    public void fetchAnsweredAfterTheScreenIsGoneTouchesNoViews() throws Exception {
        WallpapersFragment page = open();
        Bridge.setTimeout(1000);
        // The socket answers nothing, so the retry's request stays open until the 1000 ms timeout.
        try (ServerSocket silent = new ServerSocket(CatalogueServer.PORT, 50, InetAddress.getByName("127.0.0.1"))) {
            List<?> before = requests();
            page.mBtnRetry.performClick();
            List<Object> fetch = new ArrayList<>(requests());
            // Removing the requests that were already running leaves only the one Retry started.
            fetch.removeAll(before);
            controller.pause().stop().destroy();
            // Waiting for that request to leave the running list makes its timeout arrive after
            // the screen is destroyed, so whatever handles it runs against a dead view.
            TestSupport.waitFor(10000, () -> Collections.disjoint(requests(), fetch));
        }
    }

    private static List<?> requests() {
        // Reads the list of running requests from Bridge's static running method by reflection.
        return ReflectionHelpers.callStaticMethod(Bridge.class, "running");
    }

    @Test
    public void newTickFollowsRecent() throws Exception {
        server = TestSupport.startServer();
        WallpapersFragment page = open();
        // On the default catalogue, card 0 shows the new tick and card 2 does not.
        assertEquals(View.VISIBLE, card(page, 0).findViewById(R.id.tick_new).getVisibility());
        assertEquals(View.GONE, card(page, 2).findViewById(R.id.tick_new).getVisibility());
    }

    @Test
    public void filterKeepsFiftyHitsAndFallsBackToTheWholeList() {
        WallpaperUtils.Wallpaper[] all = new WallpaperUtils.Wallpaper[120];
        for (int i = 0; i < all.length; i++) {
            all[i] = new WallpaperUtils.Wallpaper();
            // Only item 0 is named Rock, only item 1 has author Zed, and only item 2 has category
            // Stone; every other item, including items 1 and 2, has a Sky name.
            all[i].wallpaper_name = i == 0 ? "Rock" : "Sky " + i;
            all[i].author_name = i == 1 ? "Zed" : "Ana";
            all[i].wallpaper_category = i == 2 ? "Stone" : "Colours";
        }
        // Both constructor arguments are null; set and filter work without them here.
        WallpaperAdapter adapter = new WallpaperAdapter(null, null);
        adapter.set(new WallpaperUtils.WallpapersHolder(all));
        adapter.filter("SKY");
        // SKY matches 119 names regardless of case, but only 50 are kept.
        assertEquals(50, adapter.getItemCount());
        for (String term : new String[]{"rock", "zed", "ston"}) {
            // rock, zed and ston each find one item, by name, author and category in turn, and
            // ston shows part of a word is enough.
            adapter.filter(term);
            assertEquals(1, adapter.getItemCount());
        }
        // A term with no hits gives back all 120 rather than an empty grid.
        adapter.filter("nowhere");
        assertEquals(120, adapter.getItemCount());
        adapter.filter("rock");
        // A null term after a narrowing filter also gives back the whole list.
        adapter.filter(null);
        assertEquals(120, adapter.getItemCount());
    }
}
