package com.ixmedex.revolutionwalls.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixmedex.revolutionwalls.util.Utils;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SetWallpaperService extends IntentService {

    /**
     * set() and onHandleIntent both read these keys, so a key has to stay the same on both sides.
     */
    private static final String EXTRA_URI_WALLPAPER = "com.ixmedex.revolutionwall.extra.URI_WALPAPER";
    private static final String EXTRA_WHICH_SYSTEM = "com.ixmedex.revolutionwall.extra.WHICH_SYSTEM";
    private static final String EXTRA_WHICH_LOCK = "com.ixmedex.revolutionwall.extra.WHICH_LOCK";

    public SetWallpaperService() {
        // The string names the worker thread that runs onHandleIntent.
        super("SetWallpaperService");
    }

    /**
     * Starts this service to perform action. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void set(Context context, Uri uriWallpaper, boolean whichSystem, boolean whichLock) {
        Intent intent = new Intent(context, SetWallpaperService.class);
        intent.putExtra(EXTRA_URI_WALLPAPER, uriWallpaper);
        intent.putExtra(EXTRA_WHICH_SYSTEM, whichSystem);
        intent.putExtra(EXTRA_WHICH_LOCK, whichLock);
        // Repeated calls queue up, and IntentService handles the intents one at a time, in order,
        // on its worker thread.
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Uri uriWallpaper = intent.getParcelableExtra(EXTRA_URI_WALLPAPER);
        // When an extra is missing, both flags default to true, which targets both screens.
        final boolean whichSystem = intent.getBooleanExtra(EXTRA_WHICH_SYSTEM, true);
        final boolean whichLock = intent.getBooleanExtra(EXTRA_WHICH_LOCK, true);
        // Wallpapers set through this service are always applied with fixed = false.
        final boolean fixed = false;
        Utils.setWallpaper(this, uriWallpaper, whichSystem, whichLock, fixed);
    }
}
