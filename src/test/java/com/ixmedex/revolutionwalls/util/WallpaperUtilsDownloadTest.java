/*
 * Drives WallpaperUtils.download from a ViewerActivity built over the server's catalogue. It
 * checks where saved files land, which intent each combination of flags starts, and how a running
 * download reports progress, refuses a second download and is cancelled. setUp prepares the
 * downloads folder, starts the catalogue server and builds the activity with the holder in an
 * extra. tearDown stops the server and resets the option cache.
 */
package com.ixmedex.revolutionwalls.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.TestSupport;
import com.ixmedex.revolutionwalls.ui.HomeActivity;
import com.ixmedex.revolutionwalls.ui.SuccessWallpaperActivity;
import com.ixmedex.revolutionwalls.util.WallpaperUtils.Wallpaper;
import com.ixmedex.revolutionwalls.viewer.ViewerActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import server.CatalogueServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperUtilsDownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The public folder where the tests expect saved copies, under Robolectric's external storage.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Revolution Walls/InsWall Wallpapers");
    private CatalogueServer server;
    private ViewerActivity activity;
    private WallpaperUtils.WallpapersHolder holder;

    @Before
    public void setUp() throws Exception {
        TestSupport.prepareDownloads();
        server = TestSupport.startServer();
        holder = WallpaperUtils.getAll(app, false);
        activity = Robolectric.buildActivity(ViewerActivity.class, new Intent(app, ViewerActivity.class)
                .putExtra("com.ixmedex.revolutionwalls.extra.WALLPAPERS", holder)).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        WallpaperUtils.resetOptionCache(false);
    }

    private void download(Wallpaper w, boolean crop, boolean apply, boolean share, boolean edit) {
        // Passes the four flags in the order crop, apply, share, edit; the other arguments stay
        // null and false in every test.
        WallpaperUtils.download(activity, w, crop, apply, null, false, share, edit);
    }

    @Test
    public void saveKeepsFileInPublicFolderThenSuccessScreenShowsAndSharesIt() throws Exception {
        download(holder.get(0), false, false, false, false);
        // The progress dialog is already showing when download returns, before any bytes arrive.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // peek leaves the intent queued, so the next line can take it.
        TestSupport.waitFor(10000, () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent success = shadowOf(app).getNextStartedActivity();
        // The name comes from the first wallpaper's name and id. The second test shows the rule:
        // "Blue Sky/Night" with id 7 and a .JPEG url gives blue-sky-night-7.jpg.
        File file = new File(folder, "blue-morning-1.png");
        assertTrue(file.length() > 0);
        assertEquals(file.getAbsolutePath(), success.getStringExtra("com.ixmedex.revolutionwalls.extra.SUCCESS_PATH"));

        SuccessWallpaperActivity screen = Robolectric.buildActivity(SuccessWallpaperActivity.class, success).setup().get();
        assertEquals("Success", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("The wallpaper was downloaded.", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        // The image loads off the main thread, so the test polls for it.
        TestSupport.waitFor(10000, () -> ((ImageView) screen.findViewById(R.id.image)).getDrawable() != null);
        screen.findViewById(R.id.btn_share).performClick();
        // The share intent is wrapped in a chooser, and EXTRA_INTENT holds the inner ACTION_SEND
        // intent.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(success.getData(), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void publicCopyNamedFromNameIdAndUrlIsReusedInBranchOrder() throws Exception {
        Wallpaper w = holder.get(0);
        w.wallpaper_name = "Blue Sky/Night";
        w.wallpaper_id = "7";
        w.wallpaper_url_source = "http://localhost:8765/missing.JPEG";
        folder.mkdirs();
        // The url names a file the server isn't expected to have, so every branch below must reuse
        // this copy.
        Files.copy(new File("stubs/catalogue/images/blue.png").toPath(), new File(folder, "blue-sky-night-7.jpg").toPath());
        // With every flag on, share wins: request code 101 and an ACTION_SEND whose stream is the
        // copy.
        download(w, true, true, true, true);
        assertEquals(Intent.ACTION_SEND, chooser(101, true).getAction());
        // With share off, edit comes next: code 100, with the file name in an extra.
        download(w, true, true, false, true);
        Intent edit = chooser(100, false);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("blue-sky-night-7.jpg", edit.getStringExtra("com.ixmedex.revolutionwalls.extra.EDITOR_NAME_WALLPAPER"));
        // With crop and apply alone, the result is ACTION_ATTACH_DATA under code 8585.
        download(w, true, true, false, false);
        assertEquals(Intent.ACTION_ATTACH_DATA, chooser(8585, false).getAction());
        // With no flags, the existing copy only brings a toast.
        download(w, false, false, false, false);
        assertEquals("The wallpaper is already downloaded", TestSupport.toast());
        // Apply without crop sets the home screen only; the lock-screen bitmap stays null.
        download(w, false, true, false, false);
        WallpaperManager wm = WallpaperManager.getInstance(app);
        TestSupport.waitFor(10000, () -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertNull(shadowOf(wm).getBitmap(WallpaperManager.FLAG_LOCK));
    }

    /**
     * Takes the next activity started for a result, checks its request code, unwraps the chooser
     * and checks the uri. The uri is found in EXTRA_STREAM for share and in the data otherwise;
     * the spaces in the folder names show as %20.
     */
    private Intent chooser(int requestCode, boolean stream) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Intent target = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = stream ? target.getParcelableExtra(Intent.EXTRA_STREAM) : target.getData();
        assertEquals("content://com.ixmedex.revolutionwalls.fileProvider/external/Revolution%20Walls/InsWall%20Wallpapers/blue-sky-night-7.jpg", uri.toString());
        return target;
    }

    @Test
    public void progressShowsSizesSecondDownloadIsRefusedAndNotificationCancels() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            // Announces 1536000 bytes but sends only 1152000, three quarters of them, then blocks
            // until release, so the download stays in progress.
            ex.sendResponseHeaders(200, 1536000);
            ex.getResponseBody().write(new byte[1152000]);
            ex.getResponseBody().flush();
            try {
                release.await();
                ex.getResponseBody().write(new byte[384000]);
            } catch (InterruptedException ignored) {
            }
            ex.close();
        });
        slow.start();
        try {
            Wallpaper big = holder.get(0);
            big.wallpaper_url_source = "http://127.0.0.1:" + slow.getAddress().getPort() + "/big.png";
            download(big, false, false, false, false);
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            // Notification 2 carries the percentage in number: 1152000 / 1536000 = 0.75, so the
            // test waits for 75.
            TestSupport.waitFor(10000, () -> shadowOf(nm).getNotification(2) != null && shadowOf(nm).getNotification(2).number == 75);
            Notification progress = shadowOf(nm).getNotification(2);
            // 1536000 / 1048576 gives 1.46 MB in total, and the 384000 bytes still missing / 1024
            // give 375 KB.
            assertEquals("Size: 1.46 MB / 375 KB", progress.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            // While the first download is blocked, a second one is refused.
            download(holder.get(1), false, false, false, false);
            assertEquals("Another download is still running", TestSupport.toast());

            // Starts HomeActivity with the intent behind the notification's first action; that
            // alone must clear downloadPending.
            Robolectric.buildActivity(HomeActivity.class, shadowOf(progress.actions[0].actionIntent).getSavedIntent()).setup();
            assertFalse(WallpaperUtils.downloadPending);
            // Once the server finishes after the cancel, no file may be kept and no success screen
            // may open.
            release.countDown();
            TestSupport.waitFor(10000, () -> shadowOf(nm).getNotification(2) == null);
            assertFalse(new File(folder, "blue-morning-1.png").exists());
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // Counting down again does nothing once the latch is at zero, and it keeps the handler
            // thread from waiting forever when an assertion has failed.
            release.countDown();
            slow.stop(0);
        }
    }
}
