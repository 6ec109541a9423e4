/*
 * Checks the alarm-driven rotation of wallpapers. Each start of AutosetService takes the next
 * stored item and starts SetWallpaperService with that item's Uri as an extra. The first test then
 * feeds that intent to SetWallpaperService, which sets both the home and the lock wallpaper. The
 * position in the list outlives each service instance, because every start builds a new one.
 */
package com.ixmedex.revolutionwalls.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.model.ChangeWall;
import com.ixmedex.revolutionwalls.model.ChangeWallItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AutosetServiceTest {

    private Application app;
    private ChangeWall wall;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.clearStorage();
        wall = ChangeWall.getChangeWall(app);
    }

    @Test
    public void startSetsTheImageAsHomeAndLockWallpaper() throws Exception {
        // Writes a real 8x12 PNG so the wallpaper service has a decodable image to set.
        File image = new File(app.getCacheDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        wall.addChangeWall(new ChangeWallItem("a", "A", Uri.fromFile(image), image.getPath()));
        // The alarm's intent (see AutosetActivityTest) names only the service.
        Robolectric.buildService(AutosetService.class, new Intent(app, AutosetService.class)).create().startCommand(0, 1);
        // The next started service is the SetWallpaperService request that AutosetService sent.
        Intent set = shadowOf(app).getNextStartedService();
        // Calls onHandleIntent directly on the test thread, so the wallpaper is already set when
        // the asserts run.
        Robolectric.buildIntentService(SetWallpaperService.class, set).create().get().onHandleIntent(set);

        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void eachStartTakesTheNextItemAndWrapsRound() throws Exception {
        Uri[] uris = {Uri.parse("file:///0.png"), Uri.parse("file:///1.png"), Uri.parse("file:///2.png")};
        for (int i = 0; i < uris.length; i++) {
            wall.addChangeWall(new ChangeWallItem("id" + i, "W" + i, uris[i], null));
        }
        // Four starts over three items go to positions 0, 1 and 2, then wrap back to 0.
        assertEquals(Arrays.asList(uris[0], uris[1], uris[2], uris[0]), start(4));

        // The stored position (1) is past the end once the list is shorter.
        wall.removeChangeWall(wall.getChangeWallList().get(2));
        // Removing index 2 before index 1 keeps both indexes valid, and leaves only uris[0].
        wall.removeChangeWall(wall.getChangeWallList().get(1));
        assertEquals(Arrays.asList(uris[0]), start(1));

        wall.removeAllChangeWall();
        // With no items the service starts nothing, so no Uri is collected.
        assertEquals(new ArrayList<Uri>(), start(1));
    }

    /** Starts the service as each alarm does, a new instance a time, and returns the Uris it sets. */
    private List<Uri> start(int times) {
        List<Uri> set = new ArrayList<>();
        for (int i = 0; i < times; i++) {
            Robolectric.buildService(AutosetService.class).create().startCommand(0, 1);
            Intent intent = shadowOf(app).getNextStartedService();
            // A start that sent no intent leaves null here, which is how the empty list yields no
            // Uri.
            if (intent != null) {
                // The extra key must match the one the service writes, character for character.
                set.add((Uri) intent.getParcelableExtra("com.ixmedex.revolutionwall.extra.URI_WALPAPER"));
            }
        }
        return set;
    }
}
