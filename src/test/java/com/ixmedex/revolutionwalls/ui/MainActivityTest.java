/*
 * Tests MainActivity's entry points. These are the launcher shortcuts declared in the manifest,
 * the toolbar menu, and the position a wallpaper viewer hands back. Shortcuts are read from the
 * XML that HomeActivity's meta-data points at. Each is launched, and the result is matched either
 * to the screen it started or to the fragment the pager shows. pick() fires a menu item and
 * returns what it started. backFromViewer() and first() check that a returned position scrolls
 * only the list the viewer came from. Stored state is cleared before each test, and the catalogue
 * server is stopped after.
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
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.afollestad.bridge.Bridge;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.adapters.SimplePagerAdapter;
import com.ixmedex.revolutionwalls.config.Config;
import com.ixmedex.revolutionwalls.dialogs.DonationDialog;
import com.ixmedex.revolutionwalls.dialogs.NewChangesDialogActivity;
import com.ixmedex.revolutionwalls.fragments.CollectionsFragment;
import com.ixmedex.revolutionwalls.fragments.FavoritesFragment;
import com.ixmedex.revolutionwalls.fragments.TintWallFragment;
import com.ixmedex.revolutionwalls.fragments.WallpapersFragment;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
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

import java.util.HashMap;
import java.util.Map;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Namespace used to read android: attributes from the shortcuts XML.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private final Application app = RuntimeEnvironment.getApplication();
    private CatalogueServer server;

    @Before
    public void setUp() {
        // Runs before every test, so the init_app check in menuOpensEachScreen starts from a
        // cleared store.
        TestSupport.clearStorage();
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void launcherShortcutsOpenTheirPages() throws Exception {
        Map<String, Class<?>> pages = new HashMap<>();
        pages.put(Constants.ACTION_SHORTCUT_FAVORITES, FavoritesFragment.class);
        pages.put(Constants.ACTION_SHORTCUT_COLLECTIONS, CollectionsFragment.class);
        pages.put(Constants.ACTION_SHORTCUT_TINTWALL, TintWallFragment.class);
        pages.put(Constants.ACTION_SHORTCUT_CURRENTWALL, CurrentWallActivity.class);
        // HomeActivity's manifest entry names the shortcuts XML resource through meta-data. Its id
        // is read here and the file walked event by event.
        int shortcuts = app.getPackageManager().getActivityInfo(new ComponentName(app, HomeActivity.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts");
        XmlResourceParser xml = app.getResources().getXml(shortcuts);
        while (xml.next() != XmlResourceParser.END_DOCUMENT) {
            // Only <intent> start tags count. Each becomes an explicit intent with the listed
            // action, package and class.
            if (xml.getEventType() != XmlResourceParser.START_TAG || !"intent".equals(xml.getName())) continue;
            Intent intent = new Intent(xml.getAttributeValue(ANDROID, "action")).setClassName(
                    xml.getAttributeValue(ANDROID, "targetPackage"), xml.getAttributeValue(ANDROID, "targetClass"));
            assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
            // Each shortcut intent is handed straight to MainActivity. Removing its action from
            // the map finds the expected page, and the empty-map check at the end proves every
            // action appeared. A repeated action would get null and fail.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            Class<?> page = pages.remove(intent.getAction());
            // A shortcut that starts another screen is matched by that screen's class; otherwise
            // it is matched by the fragment on the pager's current page.
            Intent started = shadowOf(main).getNextStartedActivity();
            ViewPager pager = main.findViewById(R.id.pager);
            assertEquals(page.getName(), started != null ? started.getComponent().getClassName()
                    : ((SimplePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getClass().getName());
        }
        assertTrue(pages.isEmpty());
    }

    @Test
    public void menuOpensEachScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // pick() fails unless the item is visible. Each of these three starts the named screen.
        assertEquals(AutosetActivity.class.getName(), pick(main, R.id.autoset).getComponent().getClassName());
        assertEquals(CurrentWallActivity.class.getName(), pick(main, R.id.current_wallpaper).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), pick(main, R.id.about).getComponent().getClassName());
        // Feedback starts a chooser wrapping a SENDTO intent whose data holds the configured
        // contact address.
        Intent email = pick(main, R.id.feedback).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(Config.get().contactEmail(), email.getData().getSchemeSpecificPart());
        // Donate starts nothing and instead adds a DonationDialog fragment tagged "Donate".
        assertNull(pick(main, R.id.donate));
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Donate") instanceof DonationDialog);

        // Reopened from the menu, the intro has 6 pages and back finishes it. Its start button
        // also finishes it, without starting anything or setting init_app.
        Intent intro = pick(main, R.id.intro);
        NewChangesDialogActivity again = Robolectric.buildActivity(NewChangesDialogActivity.class, intro).setup().get();
        assertEquals(6, ((ViewPager) again.findViewById(R.id.pager)).getAdapter().getCount());
        again.onBackPressed();
        assertTrue(again.isFinishing());
        again = Robolectric.buildActivity(NewChangesDialogActivity.class, intro).setup().get();
        again.findViewById(R.id.btn_started).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new SharedPreferences(app).getBoolean("init_app", false));
    }

    @Test
    public void viewerPositionScrollsTheListItCameFrom() throws Exception {
        server = TestSupport.startServer();
        // The catalogue is fetched synchronously from the local server so every wallpaper can be
        // made a favourite before MainActivity opens, which fills both lists.
        WallpaperUtils.WallpapersHolder catalogue = Bridge.get(app.getString(R.string.wallpapers_json_url))
                .asClass(WallpaperUtils.WallpapersHolder.class);
        for (WallpaperUtils.Wallpaper wallpaper : catalogue.wallpapers) Favorites.getFavorites(app).addFavorite(wallpaper);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView walls = TestSupport.fragment(main, WallpapersFragment.class).getRecyclerView();
        RecyclerView favorites = TestSupport.fragment(main, FavoritesFragment.class).getRecyclerView();
        TestSupport.waitFor(10000, () -> walls.getAdapter() != null && walls.getAdapter().getItemCount() == 8);

        // A returned position moves only the list the viewer was opened from. The wallpapers list
        // scrolls, while favourites stay at 0 until their own round trip.
        backFromViewer(main, walls);
        assertTrue(first(walls) > 0);
        assertEquals(0, first(favorites));
        backFromViewer(main, favorites);
        assertTrue(first(favorites) > 0);
    }

    /** Taps the first wallpaper; the viewer it opens hands back the last position. */
    private static void backFromViewer(MainActivity main, RecyclerView list) {
        // Needs the first item's view to be laid out already. The click must start the viewer for
        // a result.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        ShadowActivity.IntentForResult viewer = shadowOf(main).getNextStartedActivityForResult();
        // Answers with RESULT_OK and the last index (7 for 8 items), then idles so the scroll
        // runs.
        shadowOf(main).receiveResult(viewer.intent, Activity.RESULT_OK,
                new Intent().putExtra(Constants.EXTRA_CURRENT_POSITION, list.getAdapter().getItemCount() - 1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int first(RecyclerView list) {
        // Adapter position of the first attached child, which is the top visible item; 0 means not
        // scrolled.
        return list.getChildAdapterPosition(list.getChildAt(0));
    }

    /** Picks a visible menu item; returns the activity it started, if any. */
    private static Intent pick(MainActivity main, int item) {
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(item).isVisible());
        menu.performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the item started nothing.
        return shadowOf(main).getNextStartedActivity();
    }
}
