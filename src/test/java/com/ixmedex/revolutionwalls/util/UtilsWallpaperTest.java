/*
 * Checks which wallpaper slots Utils.setWallpaper fills through its Bitmap and Uri overloads, read
 * back from the shadow WallpaperManager. It also checks that a null bitmap is refused.
 */
package com.ixmedex.revolutionwalls.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UtilsWallpaperTest {

    @Test
    public void nullStatesSetHomeOnlyAndUriFormSetsLockOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperManager wm = WallpaperManager.getInstance(activity);
        // A null state array with the last flag false sets the home bitmap only.
        assertTrue(Utils.setWallpaper(activity, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), null, false));
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK));

        // The Uri form loads an image file found relative to the working directory. With these
        // flags it must set the lock bitmap and leave the home one as it was.
        Uri uri = Uri.fromFile(new File("stubs/catalogue/images/red.png").getAbsoluteFile());
        Bitmap home = shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(Utils.setWallpaper(activity, uri, false, true, true));
        assertEquals(home, shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertNotNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK));
        // A null bitmap is refused with false even when both states are asked for.
        assertFalse(Utils.setWallpaper(activity, (Bitmap) null, new boolean[]{true, true}, true));
    }
}
