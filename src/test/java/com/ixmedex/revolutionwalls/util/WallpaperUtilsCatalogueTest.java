/*
 * Tests the wallpaper catalogue: when the cached copy expires, how sparse web entries are filled
 * in, when getAll reads the cache or the web, and how KeepRatio sizes images. The catalogue tests
 * serve JSON from a local CatalogueServer. They then stop it or delete its file so that only the
 * cache can answer. Expiry is driven by editing the default shared preferences directly.
 */
package com.ixmedex.revolutionwalls.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;

import com.afollestad.bridge.BridgeException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.ixmedex.revolutionwalls.TestSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperUtilsCatalogueTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    private CatalogueServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void didExpireOnceThenValidUntilADayPassesOrTheVersionChanges() {
        // Nothing is stored yet, so the first check expires. The second is false, which shows the
        // first call also recorded the time.
        assertTrue(WallpaperUtils.didExpire(app));
        assertFalse(WallpaperUtils.didExpire(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("last_update_time_wallpaper", System.currentTimeMillis() - 86400001L).commit();
        assertTrue(WallpaperUtils.didExpire(app));
        assertFalse(WallpaperUtils.didExpire(app));
        // Overwriting the stored version makes the next check expire once more, and the one after
        // is valid again.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("last_update_version_wallpaper", 25).commit();
        assertTrue(WallpaperUtils.didExpire(app));
        assertFalse(WallpaperUtils.didExpire(app));
    }

    @Test
    public void webWallpapersGetEmptyOptionalFieldsAndTheirTags() throws Exception {
        server = TestSupport.startServer();
        WallpaperUtils.WallpapersHolder[] fetched = new WallpaperUtils.WallpapersHolder[1];
        // The asynchronous form reports through a callback, so the result is captured in an array
        // and polled.
        WallpaperUtils.getAll(app, false, (wallpapers, e, cancelled) -> fetched[0] = wallpapers);
        TestSupport.waitFor(10000, () -> fetched[0] != null);
        WallpaperUtils.WallpapersHolder holder = fetched[0];
        WallpaperUtils.Wallpaper sparse = holder.get(7);
        // The concatenation is "" only if every optional field is an empty string; a null would
        // add "null".
        assertEquals("", sparse.wallpaper_category + sparse.wallpaper_is_recent + sparse.wallpaper_resolution
                + sparse.wallpaper_size + sparse.wallpaper_is_active);
        assertNull(sparse.wallpaper_url_thumbnail);
        // With no thumbnail, the listing image falls back to the source URL.
        assertEquals(sparse.wallpaper_url_source, sparse.getListingImageUrl());
        // Empty tags split into one empty string, not an empty array.
        assertArrayEquals(new String[]{""}, holder.get(6).getArrayTags());
        assertArrayEquals(new String[]{"blue", "sky"}, holder.get(0).getArrayTags());
        server.stop();
        server = null;
        // With the server gone, a cache read still gives item 6's tags as an empty string rather
        // than null.
        assertEquals("", WallpaperUtils.getAll(app, true).get(6).wallpaper_tags);
    }

    @Test
    public void getAllReadsTheCacheOnlyWhenAskedAndFilled() throws Exception {
        File root = tmp.newFolder();
        File json = new File(root, "wallpapers.json");
        // The server serves a temporary copy, so the file can be deleted mid-test to make the web
        // fail.
        Files.copy(new File("stubs/catalogue/wallpapers.json").toPath(), json.toPath());
        server = TestSupport.startServer(root);
        assertEquals(8, WallpaperUtils.getAll(app, false).length());
        assertTrue(json.delete());
        // The web copy is gone, so these 8 come from the cache that the first read filled.
        assertEquals(8, WallpaperUtils.getAll(app, true).length());
        // Without fromCache the cache is emptied first, so the next read falls through to the web.
        for (boolean fromCache : new boolean[]{false, true}) {
            try {
                WallpaperUtils.getAll(app, fromCache);
                fail("the web has no catalogue now");
            } catch (BridgeException e) {
                assertEquals(5, e.reason());
            }
        }
    }

    @Test
    public void keepRatioFitsInsideTheAskedSize() {
        KeepRatio keepRatio = new KeepRatio(app);
        BitmapPoolAdapter pool = new BitmapPoolAdapter();
        // 100×200 into 50×50: the smaller scale, 50/200 = 0.25, gives 25×50.
        Bitmap tall = keepRatio.transform(BitmapResource.obtain(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), pool), 50, 50).get();
        assertEquals(25, tall.getWidth());
        assertEquals(50, tall.getHeight());
        // 30×10 into 90×90: the scale is min(90/30, 90/10) = 3, giving 90×30, so small images are
        // enlarged too.
        Bitmap wide = keepRatio.transform(BitmapResource.obtain(Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888), pool), 90, 90).get();
        assertEquals(90, wide.getWidth());
        assertEquals(30, wide.getHeight());
    }
}
