/*
 * Tests what the launcher entry does on first and later launches, and with link or download-cancel
 * extras. On an old SDK it also covers the shortcut install. TestSupport.home() opens HomeActivity
 * and next() pops the activity it started, so the launch order can be followed one screen at a
 * time. The intro helper opens NewChangesDialogActivity, checks its page count and moves to a
 * page. Its background is then compared with a theme colour at 20% alpha. The catalogue server and
 * the static downloadPending flag are shared state, so both are reset after every test.
 */
package com.ixmedex.revolutionwalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.dialogs.NewChangesDialogActivity;
import com.ixmedex.revolutionwalls.fragments.WallpapersFragment;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.util.WallpaperUtils;
import com.ixmedex.revolutionwalls.views.PageIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started only by tests that need the catalogue.
     */
    private CatalogueServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // downloadPending is static, so it is reset here; otherwise a value set by one test would
        // carry into the next.
        WallpaperUtils.downloadPending = false;
    }

    @Test
    public void firstLaunchRunsTheIntroThenMain() {
        // On first launch the home screen finishes at once and, at the default SDK, broadcasts no
        // shortcut install. The intro is the next activity it started.
        assertTrue(TestSupport.home(new Intent()).isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        // The first-launch intro has 7 pages, the first titled as the welcome page, and is opened
        // on page 3. The indicator must settle there too.
        NewChangesDialogActivity intro = intro(next(NewChangesDialogActivity.class), 7, 3);
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(app.getString(R.string.intro_welcome_title), pager.getAdapter().getPageTitle(0));
        PageIndicator dots = intro.findViewById(R.id.indicator_pager);
        assertEquals(3, dots.getActualPosition() + dots.getPositionOffset(), 0.01);
        int cyan = faint(R.color.color_cyan);
        // Compares blue, green, red and alpha one byte at a time, each within 2 of faint cyan, so
        // the shown colour need not match to the bit.
        for (int shift = 0; shift < 32; shift += 8) assertEquals(cyan >>> shift & 0xff, background(intro) >>> shift & 0xff, 2);
        // Back is ignored on the first-launch intro. Only the start button leaves it, which saves
        // init_app and starts MainActivity.
        intro.onBackPressed();
        assertFalse(intro.isFinishing());
        intro.findViewById(R.id.btn_started).performClick();
        assertTrue(new SharedPreferences(app).getBoolean("init_app", false));
        assertTrue(intro.isFinishing());
        next(MainActivity.class);
    }

    /** Swiping on past the intro's last page keeps that page's own colour, with the welcome page and without. */
    @Test
    public void lastIntroPageKeepsItsOwnColour() {
        Intent intent = new Intent(app, NewChangesDialogActivity.class);
        // The same intent is reused with the extra overwritten: 7 pages with the welcome page, or
        // 6 without. Each run is opened on its last page and dragged past it, and the background
        // must still be that page's faint colour.
        NewChangesDialogActivity first = intro(intent.putExtra(Constants.EXTRA_INITIALISED_INTRO, false), 7, 6);
        assertEquals(faint(R.color.color_blue), background(first));
        NewChangesDialogActivity again = intro(intent.putExtra(Constants.EXTRA_INITIALISED_INTRO, true), 6, 5);
        assertEquals(faint(R.color.color_teal), background(again));
    }

    @Test
    public void laterLaunchOpensMainWithTheCatalogue() throws Exception {
        server = TestSupport.startServer();
        // With init_app already true, home goes straight to MainActivity, which is then built from
        // the intent it started.
        new SharedPreferences(app).saveBoolean("init_app", true);
        TestSupport.home(new Intent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs_bottom);
        assertEquals(4, tabs.getTabCount());
        int[] titles = {R.string.wallpapers, R.string.favorites, R.string.collections, R.string.tintwall};
        for (int i = 0; i < 4; i++) assertEquals(app.getString(titles[i]), tabs.getTabAt(i).getText());
        RecyclerView list = ((WallpapersFragment) main.getSupportFragmentManager().getFragments()
                .get(MainActivity.PAGE_INDEX_WALLPAPERS)).getRecyclerView();
        // The local catalogue serves 8 wallpapers, and the list is polled until all have loaded.
        TestSupport.waitFor(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 8);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(2).performClick();
        // The TabLayout's first child holds the tab views. Clicking the third one must move the
        // pager to page 2.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void linkWinsOverCancelWhichWinsOverStartup() throws Exception {
        WallpaperUtils.downloadPending = true;
        TestSupport.home(new Intent().putExtra("open_link_firebase", "https://example.com/news")
                .putExtra(Constants.EXTRA_CANCEL_DOWNLOAD, true));
        // With both a link and a cancel extra, the link is opened as ACTION_VIEW and the cancel is
        // not acted on, so downloadPending stays true.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/news", link.getDataString());
        assertTrue(WallpaperUtils.downloadPending);

        // Port 0 picks a free port. The socket is bound but never accepts, so the request gets no
        // reply and is still open when the cancel arrives. try-with-resources closes it
        // afterwards.
        try (ServerSocket silent = new ServerSocket(0)) {
            final BridgeException[] error = new BridgeException[1];
            // The request carries WallpaperUtils' class name as its tag. Its callback stores the
            // error the request ends with.
            Bridge.get("http://127.0.0.1:" + silent.getLocalPort() + "/w.jpg").tag(WallpaperUtils.class.getName())
                    .request(new Callback() {
                        @Override
                        public void response(Request request, Response response, BridgeException e) {
                            error[0] = e;
                        }
                    });
            // A launch with only the cancel extra must end that request with reason 1, clear
            // downloadPending and show the cancelled message in a snackbar.
            HomeActivity home = TestSupport.home(new Intent().putExtra(Constants.EXTRA_CANCEL_DOWNLOAD, true));
            TestSupport.waitFor(5000, () -> error[0] != null);
            assertEquals(1, error[0].reason());
            assertFalse(WallpaperUtils.downloadPending);
            TextView said = home.findViewById(android.support.design.R.id.snackbar_text);
            assertEquals(app.getString(R.string.download_cancelled), said.getText().toString());
        }
        // Nothing was started beyond the link, so neither launch went on to the normal startup
        // screens.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void oldAndroidShortcutOpensSplashThenHome() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to M only around the launch and restored in finally, even if the
        // launch throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        try {
            TestSupport.home(new Intent());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // At that level, home broadcasts a launcher install-shortcut intent named after the app,
        // and its target must resolve. The intro still follows because init_app is unset.
        Intent install = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        assertEquals(app.getString(R.string.app_name), install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent shortcut = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertNotNull(app.getPackageManager().resolveActivity(shortcut, 0));
        next(NewChangesDialogActivity.class);
        // Opening the shortcut's target finishes it at once and starts HomeActivity.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get();
        assertTrue(splash.isFinishing());
        next(HomeActivity.class);
    }

    /** Opens the intro, checks its page count and jumps to the page, then swipes on from the last. */
    private static NewChangesDialogActivity intro(Intent intent, int pages, int page) {
        // On the last page, a fake drag of −100 pixels pulls past it. Idling the looper then runs
        // the updates that drag causes.
        NewChangesDialogActivity intro = Robolectric.buildActivity(NewChangesDialogActivity.class, intent).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(pages, pager.getAdapter().getCount());
        pager.setCurrentItem(page, false);
        if (page == pages - 1) {
            pager.beginFakeDrag();
            pager.fakeDragBy(-100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return intro;
    }

    /** The colour at 20% alpha. */
    private int faint(int colour) {
        // 0x33 is 51, or 20% of 255. & binds tighter than |, so the colour's own alpha is dropped
        // first: 0xFF123456 becomes 0x33123456.
        return ContextCompat.getColor(app, colour) & 0xFFFFFF | 0x33000000;
    }

    private static int background(Activity intro) {
        // Reads the solid colour behind the intro. The cast fails if that background is not a
        // ColorDrawable.
        return ((ColorDrawable) intro.findViewById(R.id.relativeLayout_background).getBackground()).getColor();
    }

    private Intent next(Class<? extends Activity> screen) {
        // Pops the next started activity, so each call consumes one. It must target the given
        // class and resolve through the manifest, and a missing intent fails with a
        // NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return intent;
    }
}
