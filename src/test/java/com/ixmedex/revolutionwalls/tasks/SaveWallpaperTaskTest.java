/*
 * Tests SaveWallpaperTask, which writes a bitmap as a PNG to one fixed file in a folder named
 * after the app on external storage, then reports by toast. The task finishes off the test thread,
 * so each test polls up to five seconds for the toast, or for the permission request, before it
 * reads the file. Without WRITE_EXTERNAL_STORAGE the task only asks the activity for it; the save
 * happens once the activity is handed the grant.
 */
package com.ixmedex.revolutionwalls.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.ui.CurrentWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveWallpaperTaskTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final Application app = RuntimeEnvironment.getApplication();
    private final CurrentWallActivity activity = Robolectric.buildActivity(CurrentWallActivity.class).setup().get();
    /**
     * Expected target: the external storage root, then the app name folder, then "InsWall
     * Current/current-wallpaper.png".
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/InsWall Current/current-wallpaper.png");

    /**
     * A bitmap of one solid colour lets pixel (0,0) show which save last wrote the file.
     */
    private static Bitmap filled(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void everySaveOverwritesOneFileInTheAppsFolder() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            // Clearing toasts each round keeps waitFor from seeing the previous save's toast.
            ShadowToast.reset();
            new SaveWallpaperTask(activity).execute(filled(color));
            TestSupport.waitFor(5000, () -> ShadowToast.getLatestToast() != null);
            assertEquals(color, BitmapFactory.decodeFile(file.getPath()).getPixel(0, 0));
        }
        // After two saves the folder holds one file, so the second save overwrote the first rather
        // than adding a file.
        assertEquals(1, file.getParentFile().list().length);
    }

    @Test
    public void aWriteThatFailsShowsTheError() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Creating a plain file where the target folder should be makes the write fail, so the
        // task shows the error string.
        file.getParentFile().getParentFile().mkdirs();
        assertTrue(file.getParentFile().createNewFile());
        new SaveWallpaperTask(activity).execute(filled(Color.RED));
        TestSupport.waitFor(5000, () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.error), TestSupport.toast());
    }

    @Test
    public void savesOnceTheStoragePermissionIsGranted() throws Exception {
        ShadowToast.reset();
        new SaveWallpaperTask(activity).execute(filled(Color.GREEN));
        // Without the grant the task asks for the permission; the asserts below show that nothing
        // is written and no toast appears.
        TestSupport.waitFor(5000, () -> shadowOf(activity).getLastRequestedPermission() != null);
        assertArrayEquals(new String[]{STORAGE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(file.exists());
        assertNull(ShadowToast.getLatestToast());
        shadowOf(app).grantPermissions(STORAGE);
        // The grant is made on the app first, then the result is delivered to the activity; the
        // file is read right after with no wait, so the pending save completes within this call.
        activity.onRequestPermissionsResult(69, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(file.getPath()).getPixel(0, 0));
    }
}
