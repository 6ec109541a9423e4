package com.ixmedex.revolutionwalls.services;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.IBinder;

import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.helper.SharedPreferences;
import com.ixmedex.revolutionwalls.model.ChangeWall;
import com.ixmedex.revolutionwalls.model.ChangeWallItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Each start advances one step through the ChangeWall list and hands that entry to
 * SetWallpaperService for both home and lock screen.
 */
public class AutosetService extends Service {
    private static final String TAG = AutosetService.class.getSimpleName();
    private SharedPreferences mSharedPreferences;
    private WallpaperManager wallpaperManager;
    private ChangeWall mChangeWall;
    private ChangeWallItem mCurrentWallpaper;

    /**
     * Index of the next entry to apply, kept under change_wallpaper_current so a new service
     * instance goes on where the last one stopped.
     */
    private int current = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        wallpaperManager = WallpaperManager.getInstance(this);
        mSharedPreferences = new SharedPreferences(this);
        mChangeWall = ChangeWall.getChangeWall(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Wallpapers queued for automatic change
        List<ChangeWallItem> wallpapers = new ArrayList<>();

        // Get the next image from the list to use as the new wallpaper
        // wrapping back around to beginning of the list if necessary
        try {
            wallpapers = mChangeWall.getChangeWallList();

            // With a null or empty list nothing is set and current is left unchanged.
            if (wallpapers == null || wallpapers.size() == 0) return START_STICKY;

            // Here 'current' represents an incremental counter to track our
            // place in the list of wallpapers
            current = getCurrentPosition() % wallpapers.size();
            mCurrentWallpaper = wallpapers.get(current);
            current++;
            // Wraps around the end of the list: with 3 entries, successive starts use 0, 1, 2, 0,
            // 1 and so on.
            if (current >= wallpapers.size()) {
                current = 0;
            }
            setCurrentPosition(current);

            // A null entry is skipped but still uses up its position.
            if (mCurrentWallpaper != null) {
                // Change the desktop wallpaper
                SetWallpaperService.set(this, mCurrentWallpaper.getUri(), true, true);
            }
        } catch (Exception e){
            // Any failure is only printed, and the service still returns START_STICKY.
            e.printStackTrace();
        }

        // Since we define our service to be sticky, if the service is
        // terminated due to memory considerations (unlikely), mark the
        // service for later restart by the OS.
        return Service.START_STICKY;
    }

    private void setCurrentPosition(int position) {
        mSharedPreferences.saveInteger(Constants.PREFERENCES_CHANGE_WALLPAPER_CURRENT, position);
    }

    private int getCurrentPosition() {
        return mSharedPreferences.getInteger(Constants.PREFERENCES_CHANGE_WALLPAPER_CURRENT, 0);
    }
}
