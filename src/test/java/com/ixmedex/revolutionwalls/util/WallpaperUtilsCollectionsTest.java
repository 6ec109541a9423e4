/*
 * Checks how WallpaperUtils.getCollections chooses between the web and the local database, table
 * by table. Rows are first saved into the main table and into collection_b. Then fetch runs
 * getCollections and turns its callback into a space-separated id string, or "error", so each
 * assertion pairs a table, the fromCache flag and a live or dead URL. The assertions depend on
 * their order, since each web fetch can change what later cached reads find.
 */
package com.ixmedex.revolutionwalls.util;

import static org.junit.Assert.*;

import android.content.Context;

import com.ixmedex.revolutionwalls.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperUtilsCollectionsTest {
    private static final String NATURE = "http://localhost:8765/collections/nature.json";
    /**
     * Port 1 on loopback; every fetch against it is expected to fail, so any ids returned here can
     * only come from stored rows.
     */
    private static final String DEAD = "http://127.0.0.1:1/collection.json";
    private final Context context = RuntimeEnvironment.getApplication();
    private CatalogueServer server;

    @After
    public void tearDown() {
        // Null when startServer threw, so that failure isn't hidden behind a NullPointerException.
        if (server != null) server.stop();
    }

    /** The ids getCollections hands back, or "error". */
    private String fetch(String table, boolean fromCache, String url) throws Exception {
        // An array so the lambda can write it; null until the callback has run, which is what
        // waitFor polls for.
        final String[] result = {null};
        WallpaperUtils.getCollections(context, table, url, fromCache, (walls, e, cancelled) -> {
            StringBuilder ids = new StringBuilder(e != null ? "error" : "");
            // On error the loop never runs, so the result stays "error"; an empty list gives ""
            // after trim, which is still non-null and ends the wait.
            for (int i = 0; e == null && i < walls.length(); i++) ids.append(walls.get(i).wallpaper_id).append(' ');
            result[0] = ids.toString().trim();
        });
        TestSupport.waitFor(10000, () -> result[0] != null);
        return result[0];
    }

    private static WallpaperUtils.WallpapersHolder holder(String... ids) {
        WallpaperUtils.Wallpaper[] walls = new WallpaperUtils.Wallpaper[ids.length];
        for (int i = 0; i < ids.length; i++) {
            walls[i] = new WallpaperUtils.Wallpaper();
            walls[i].wallpaper_id = ids[i];
            walls[i].wallpaper_url_source = "http://localhost:8765/images/red.png";
            walls[i].wallpaper_payment_type = "free";
        }
        return new WallpaperUtils.WallpapersHolder(walls);
    }

    @Test
    public void cacheOrWebAndEachTableKeepsItsOwnRows() throws Exception {
        server = TestSupport.startServer();
        WallpaperUtils.saveDb(context, holder("main"));
        WallpaperUtils.saveDbCollections(context, "collection_b", holder("b1", "b2"));
        // The assertions below show only b3 stays: this save replaces b1 and b2, while the empty
        // save that follows leaves b3 in place.
        WallpaperUtils.saveDbCollections(context, "collection_b", holder("b3"));
        WallpaperUtils.saveDbCollections(context, "collection_b", holder());
        assertEquals("nature-1 nature-2", fetch("collection_a", true, NATURE));
        // The dead URL still yields the nature ids, stored in collection_a by the fetch above.
        assertEquals("nature-1 nature-2", fetch("collection_a", true, DEAD));
        assertEquals("b3", fetch("collection_b", true, DEAD));
        assertEquals("main", fetch(WallpaperUtils.TABLE_NAME, true, DEAD));
        // With fromCache false the dead URL fails, even though collection_a holds rows.
        assertEquals("error", fetch("collection_a", false, DEAD));
        // After that uncached failure the cached read fails too, so the failure left collection_a
        // with no rows to serve.
        assertEquals("error", fetch("collection_a", true, DEAD));
    }
}
