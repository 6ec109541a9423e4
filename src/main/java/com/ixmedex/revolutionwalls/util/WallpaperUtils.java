/*
 * Lists wallpapers and downloads wallpaper files, keeping a local SQLite cache of the lists. Each
 * listing method builds a named Inquiry instance on one database and either reads a table or
 * clears it. When it has no cached rows it requests a JSON list through Bridge, which maps the
 * body into a WallpapersHolder, writes that list back to the table and destroys the instance.
 * download stores its activity, wallpaper and action flags in static fields and checks storage
 * permission; if the file is not on disk it streams it while a dialog, snackbar and notification
 * show progress. finishOption then hands the file to sharing, editing, cropping, applying or a
 * success screen, and resetOptionCache clears the static state afterwards.
 */
package com.ixmedex.revolutionwalls.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.afollestad.assent.Assent;
import com.afollestad.assent.AssentCallback;
import com.afollestad.assent.PermissionResultSet;
import com.afollestad.bridge.Bridge;
import com.afollestad.bridge.BridgeException;
import com.afollestad.bridge.Callback;
import com.afollestad.bridge.Request;
import com.afollestad.bridge.Response;
import com.afollestad.bridge.ResponseConvertCallback;
import com.afollestad.bridge.annotations.Body;
import com.afollestad.bridge.annotations.ContentType;
import com.afollestad.inquiry.Inquiry;
import com.afollestad.inquiry.annotations.Column;
import com.afollestad.inquiry.callbacks.RunCallback;
import com.ixmedex.revolutionwalls.R;
import com.ixmedex.revolutionwalls.fragments.WallpapersFragment;
import com.ixmedex.revolutionwalls.helper.Constants;
import com.ixmedex.revolutionwalls.tasks.SetWallpaperTask;
import com.ixmedex.revolutionwalls.ui.CollectionDetailsActivity;
import com.ixmedex.revolutionwalls.ui.HomeActivity;
import com.ixmedex.revolutionwalls.ui.SuccessWallpaperActivity;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * All members are static, and the private constructor below keeps the class from being
 * instantiated. The static fields hold the state of the latest download call, so they are shared
 * by every caller, and downloadPending lets only one download run at a time.
 */
@SuppressWarnings("WeakerAccess")
public class WallpaperUtils {

    /**
     * Every Inquiry.newInstance call in this class opens DATABASE_NAME at DATABASE_VERSION. The
     * wallpaper list methods use TABLE_NAME, while the collection methods pass in their own table
     * name and so keep separate tables in the same database.
     */
    public static final String DATABASE_NAME = "cache_wallpapers_db";
    public static final String TABLE_NAME = "collection_main";
    public static final int DATABASE_VERSION = 1;

    /**
     * The progress notification is posted and cancelled under id 2, and
     * notificacionPushShowImageDownloaded posts the finished notification under id 3, so the two
     * don't overwrite each other. cancelAll in finishOption still removes both.
     */
    public static final int NOTIFI_ID_DOWNLOADING = 2;
    public static final int NOTIFI_ID_DOWNLOADED = 3;

    /**
     * The target file of the latest download call. It points either at the public copy or at a
     * temporary copy in the cache folder. resetOptionCache does not clear it, and
     * notificacionPushShowImageDownloaded reads it later.
     */
    private static File mFileCache;
    /**
     * These copy the arguments of the latest download call, so the permission callback can repeat
     * that call once access is granted. resetOptionCache clears them back to null and false.
     */
    public static Wallpaper mWallpaperCache;
    private static Activity mContextCache;
    private static boolean mCropCache;
    private static boolean mApplyCache;
    private static boolean mShareCache;
    private static boolean mEditCache;

    /**
     * Set just before a download starts. It is cleared when the file is written or the request
     * fails, when the user cancels from the dialog or the snackbar, and by resetOptionCache. While
     * it is true, another download call only shows a toast.
     */
    public static boolean downloadPending = false;
    /**
     * Created again on each download call that gets past the permission and pending checks. The
     * dialog handlers, the request callbacks and finishOption all reach it through this field, so
     * finishOption may only run after download has set it.
     */
    private static SnackBarMessage mSnackBarMessage;

    private WallpaperUtils() {
    }

    @ContentType("application/json")
    public static class Wallpaper implements Serializable {

        //CLAVE
        @Column(notNull = true, primaryKey = true, autoIncrement = true)
        public long _id;
        // ================================================================================
        // CLAVE ID DEL WALLPAPER and fuente (CANNOT BE NULL)
        // ================================================================================
        @Body
        @Column(notNull = true)
        public String wallpaper_id;
        @Body
        @Column(notNull = true)
        public String wallpaper_url_source;
        @Body
        @Column(notNull = true)
        public String wallpaper_payment_type;

        // ================================================================================
        // WALLPAPER DATA
        // ================================================================================
        @Body
        @Column
        public String wallpaper_name;
        @Body
        @Column
        public String wallpaper_category;
        @Body
        @Column
        public String wallpaper_url_thumbnail;
        @Body
        @Column
        public String wallpaper_resolution;
        @Body
        @Column
        public String wallpaper_size;
        @Body
        @Column
        public String wallpaper_tags;
        /**
         * The recent and active flags are kept as strings, not booleans. The callback-based
         * listing methods replace a missing value with an empty string.
         */
        @Body
        @Column
        public String wallpaper_is_recent;
        @Body
        @Column
        public String wallpaper_is_active;
        // ================================================================================
        // AUTHOR DATA
        // ================================================================================
        @Body
        @Column
        public String author_name;
        @Body
        @Column
        public String author_url_avatar;
        @Body
        @Column
        public String author_url_website;
        @Body
        @Column
        public String author_description;
        // ================================================================================
        // UPLOAD DATA
        // ================================================================================
        @Body
        @Column
        public String upload_date;

        /**
         * Returns the thumbnail URL when it is non-null, otherwise the full source URL. The
         * null-to-empty step in the listing callbacks skips wallpaper_url_thumbnail, so a missing
         * thumbnail is still null here and falls back to the source.
         */
        public String getListingImageUrl() {
            return wallpaper_url_thumbnail != null ? wallpaper_url_thumbnail : wallpaper_url_source;
        }

        /**
         * Splits the tag string on the pipe character. Calling it on a null wallpaper_tags throws
         * a NullPointerException. The listing callbacks turn a null into "", which gives a
         * one-element array holding "".
         */
        public String[] getArrayTags() {
            return convertStringToArray(wallpaper_tags);
        }

        private static String[] convertStringToArray(String str) {
            // The pipe is escaped because split takes a regular expression, in which a bare |
            // means alternation. For example, "nature|sea|blue" gives three tags. A trailing pipe,
            // as in "a|b|", gives just "a" and "b" because split drops trailing empty strings.
            return str.split("\\|");
        }
    }

    /**
     * The top-level JSON object, whose wallpapers array holds the list. The no-argument
     * constructor leaves wallpapers null, and length reports that case as 0.
     */
    @ContentType("application/json")
    public static class WallpapersHolder implements Serializable {

        // ================================================================================
        // SAVE DATA
        // ================================================================================
        @Body
        public Wallpaper[] wallpapers;

        /**
         * Does no bounds or null check of its own, so callers should stay below length(). On a
         * holder whose array is null this throws.
         */
        public Wallpaper get(int index) {
            return wallpapers[index];
        }

        public int length() {
            return wallpapers != null ? wallpapers.length : 0;
        }

        public WallpapersHolder() {
        }

        public WallpapersHolder(Wallpaper[] wallpapers) {
            this.wallpapers = wallpapers;
        }
    }

    /**
     * Each call from this class has exactly one of wallpapers and e non-null. cancelled is true
     * only for a BridgeException with reason 1, a cancelled request.
     */
    public interface WallpapersCallback {
        void onRetrievedWallpapers(WallpapersHolder wallpapers, Exception e, boolean cancelled);
    }

    /**
     * Returns true when the wallpaper cache should be fetched again. Every true result writes to
     * the default SharedPreferences with a synchronous commit(), so a second call right after
     * returns false.
     */
    @SuppressLint("CommitPrefEdits")
    public static boolean didExpire(Context context) {
        boolean expired;
        final long NOW = System.currentTimeMillis();
        final SharedPreferences PREFS = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 is the default for a missing key. The first branch reads it as "never updated".
        final long LAST_UPDATE = PREFS.getLong("last_update_time_wallpaper", -1);
        // 86400000 ms is 24 hours. This branch saves the time and the version, so the calls after
        // it report a valid cache until the day is out or the version changes.
        if (LAST_UPDATE == -1 || NOW >= LAST_UPDATE + (86400000L)) { // 24 HORAS (milliseconds)
            Log.d("WallpaperUtils", "Cache invalid: never updated, or it's been 24 hours since last update.");
            PREFS.edit().putLong("last_update_time_wallpaper", NOW).putInt("last_update_version_wallpaper", 26).commit();
            expired = true;
        } else {
            // Inside the 24 hours, a stored version other than 26, including a missing one read as
            // -1, still expires the cache. Only the version is rewritten here, so the 24-hour
            // window keeps its earlier start. For example, if the last update was at 1,000,000 ms,
            // the next expiry by time comes when NOW reaches 87,400,000.
            int lastVersion = PREFS.getInt("last_update_version_wallpaper", -1);
            if (lastVersion != 26) {
                Log.d("WallpaperUtils", "App was updated, wallpapers cache is invalid.");
                PREFS.edit().putInt("last_update_version_wallpaper", 26).commit();
                expired = true;
            } else {
                Log.d("WallpaperUtils", "Cache is still valid.");
                expired = false;
            }
        }
        return expired;
    }

    /* WALLPAPERS ********************************************************************************** */

    @WorkerThread
    public static WallpapersHolder getAll(@NonNull Context context, boolean fromCache) throws Exception {
        // Blocking variant, so it runs off the main thread. With fromCache and a non-empty table,
        // it returns the stored rows without any network request; an empty table falls through to
        // the web. Without fromCache, it clears the table first so the fresh list replaces it.
        // Every exit destroys the named instance.
        Inquiry.newInstance(context, DATABASE_NAME)
                .databaseVersion(DATABASE_VERSION)
                .instanceName("get_walldb_instance")
                .build();
        // Any Throwable from the cache stage makes the method return null instead of throwing. A
        // failure in the web stage below is logged and rethrown instead, so callers must handle
        // both a null result and an exception.
        try {
            if (fromCache) {
                // Retornar desde la db cache
                Wallpaper[] wallpapers = Inquiry.get("get_walldb_instance")
                        .selectFrom(TABLE_NAME, Wallpaper.class)
                        .all();
                if (wallpapers != null && wallpapers.length > 0) {
                    Log.d("WallpaperUtils", String.format("Loaded %d wallpapers from cache.", wallpapers.length));
                    Inquiry.destroy("get_walldb_instance");
                    return new WallpapersHolder(wallpapers);
                }
            } else {
                // Limpiar cache db
                Inquiry.get("get_walldb_instance")
                        .deleteFrom(TABLE_NAME, Wallpaper.class)
                        .run();
            }
        } catch (Throwable t) {
            t.printStackTrace();
            Inquiry.destroy("get_walldb_instance");
            return null;
        }
        // Retornar wallpapers desde la web
        try {
            // asClass without a callback runs the request on this thread and returns the converted
            // body. The tag files the request under the fragment's class name, the same tag the
            // callback version of getAll uses.
            WallpapersHolder wallpapers = Bridge.get(context.getString(R.string.wallpapers_json_url))
                    .tag(WallpapersFragment.class.getName())
                    .asClass(WallpapersHolder.class);
            // A body that converts to null becomes an exception here. Because of this, a null
            // return can only come from the cache stage above.
            if (wallpapers == null) {
                throw new Exception("No wallpapers returned.");
            }
            Log.d("WallpaperUtils", String.format("Loaded %d wallpapers from web.", wallpapers.length()));
            // An empty list is returned as it is and nothing is inserted. When fromCache was false
            // the table was just cleared, so it stays empty and the next cached read goes to the
            // web again. An insert failure is only printed, and the web list is still returned.
            if (wallpapers.length() > 0) {
                // Guardar en DB cache
                try {
                    Inquiry.get("get_walldb_instance")
                            .insertInto(TABLE_NAME, Wallpaper.class)
                            .values(wallpapers.wallpapers)
                            .run();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
            return wallpapers;
        } catch (Exception e) {
            Log.d("WallpaperUtils", String.format("Failed to load wallpapers... %s", e.getMessage()));
            throw e;
        } finally {
            // This finally belongs only to the web stage. The cache-stage returns above sit
            // outside this try, so they destroy the instance themselves.
            Inquiry.destroy("get_walldb_instance");
        }
    }

    /**
     * Replaces the whole wallpaper table with the given list. A null context, a null holder or an
     * empty list returns at once, so an empty result never wipes an existing cache.
     */
    public static void saveDb(@Nullable Context context, @Nullable WallpapersHolder wallpapersHolder) {
        if (context == null || wallpapersHolder == null || wallpapersHolder.length() == 0) return;
        Inquiry.newInstance(context, DATABASE_NAME)
                .databaseVersion(DATABASE_VERSION)
                .instanceName("save_walldb_instance")
                .build();
        try {
            // The delete uses run() without a callback and finishes before the insert is issued,
            // so afterwards the table holds only this list. The instance is destroyed from the
            // insert's result callback, so it stays open until the insert reports back.
            Inquiry.get("save_walldb_instance")
                    .deleteFrom(TABLE_NAME, Wallpaper.class)
                    .run();
            Inquiry.get("save_walldb_instance")
                    .insertInto(TABLE_NAME, Wallpaper.class)
                    .values(wallpapersHolder.wallpapers)
                    .run(new RunCallback<Long[]>() {
                        @Override
                        public void result(Long[] results) {
                            Inquiry.destroy("save_walldb_instance");
                        }
                    });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Callback form of getAll. A cache hit calls the callback synchronously on the calling thread
     * before returning; a miss calls it later from Bridge's response callback. Unlike the blocking
     * version, a failure in the cache stage is only printed and the web request still goes out.
     * The named instance stays open until the response arrives.
     */
    public static void getAll(final Context context, boolean fromCache, final WallpapersCallback callback) {
        Inquiry.newInstance(context, DATABASE_NAME)
                .databaseVersion(DATABASE_VERSION)
                .instanceName("save_walldb_instance2")
                .build();
        // fromCache true with an empty or missing table continues to the web request below;
        // fromCache false clears the table before that request.
        try {
            if (fromCache) {
                Wallpaper[] wallpapers = Inquiry.get("save_walldb_instance2")
                        .selectFrom(TABLE_NAME, Wallpaper.class)
                        .all();
                if (wallpapers != null && wallpapers.length > 0) {
                    Log.d("WallpaperUtils", String.format("Loaded %d wallpapers from cache.", wallpapers.length));
                    Inquiry.destroy("save_walldb_instance2");
                    callback.onRetrievedWallpapers(new WallpapersHolder(wallpapers), null, false);
                    return;
                }
            } else {
                Inquiry.get("save_walldb_instance2")
                        .deleteFrom(TABLE_NAME, Wallpaper.class)
                        .run();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Retornar wallpapers desde la web

        Bridge.get(context.getString(R.string.wallpapers_json_url))
                .tag(WallpapersFragment.class.getName())
                .asClass(WallpapersHolder.class, new ResponseConvertCallback<WallpapersHolder>() {
                    // Each of the three outcomes below calls the callback once with one result.
                    // The first two destroy the instance directly, and the third does so in its
                    // finally.
                    @Override
                    public void onResponse(@NonNull Response response, @Nullable WallpapersHolder wallpapersHolder, @Nullable BridgeException e) {
                        // BridgeException reason 1 is reported through the cancelled flag; every
                        // other failure passes false.
                        if (e != null) {
                            Inquiry.destroy("save_walldb_instance2");
                            callback.onRetrievedWallpapers(null, e, e.reason() == 1);
                        } else if (wallpapersHolder == null) {
                            Inquiry.destroy("save_walldb_instance2");
                            callback.onRetrievedWallpapers(null, new Exception("No wallpapers returned."), false);
                        } else {
                            try {
                                // Replaces null with "" in the twelve descriptive fields, both for
                                // callers and for the rows stored below. The id, source URL,
                                // payment type and thumbnail are left as received. A body without
                                // a wallpapers array leaves that field null; this loop then throws
                                // a NullPointerException, which the catch below hands to the
                                // callback.
                                for (final Wallpaper wallpaper : wallpapersHolder.wallpapers) {
                                    if (wallpaper.wallpaper_name == null) {
                                        wallpaper.wallpaper_name = "";
                                    }
                                    if (wallpaper.wallpaper_category == null) {
                                        wallpaper.wallpaper_category = "";
                                    }
                                    if (wallpaper.wallpaper_resolution == null) {
                                        wallpaper.wallpaper_resolution = "";
                                    }
                                    if (wallpaper.wallpaper_size == null) {
                                        wallpaper.wallpaper_size = "";
                                    }
                                    if (wallpaper.wallpaper_tags == null) {
                                        wallpaper.wallpaper_tags = "";
                                    }
                                    if (wallpaper.wallpaper_is_recent == null) {
                                        wallpaper.wallpaper_is_recent = "";
                                    }
                                    if (wallpaper.wallpaper_is_active == null) {
                                        wallpaper.wallpaper_is_active = "";
                                    }
                                    if (wallpaper.author_name == null) {
                                        wallpaper.author_name = "";
                                    }
                                    if (wallpaper.author_url_avatar == null) {
                                        wallpaper.author_url_avatar = "";
                                    }
                                    if (wallpaper.author_url_website == null) {
                                        wallpaper.author_url_website = "";
                                    }
                                    if (wallpaper.author_description == null) {
                                        wallpaper.author_description = "";
                                    }
                                    if (wallpaper.upload_date == null) {
                                        wallpaper.upload_date = "";
                                    }
                                }
                                Log.d("WallpaperUtils", String.format("Loaded %d wallpapers from web.", wallpapersHolder.length()));
                                // As in the blocking getAll, an empty list is reported without an
                                // insert, and an insert failure is printed while the list is still
                                // delivered.
                                if (wallpapersHolder.length() > 0) {
                                    // Save to db cache
                                    try {
                                        Inquiry.get("save_walldb_instance2")
                                                .insertInto(TABLE_NAME, Wallpaper.class)
                                                .values(wallpapersHolder.wallpapers)
                                                .run();
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                }
                                // The callback runs inside the try. An Exception thrown by the
                                // callback itself is therefore caught below and reported through
                                // another call carrying that exception.
                                callback.onRetrievedWallpapers(wallpapersHolder, null, false);
                            } catch (Throwable t) {
                                Log.d("WallpaperUtils", String.format("Failed to load wallpapers... %s", t.getMessage()));
                                // A Throwable that is not an Exception, such as an Error, is only
                                // logged, and the callback is not called on that path.
                                if (t instanceof Exception) {
                                    callback.onRetrievedWallpapers(null, (Exception) t, false);
                                }
                            } finally {
                                // Runs after both the success and the catch path of this branch,
                                // so the instance is closed whatever the callback did.
                                Inquiry.destroy("save_walldb_instance2");
                            }
                        }
                    }
                });
    }

    /* COLLECTIONS ********************************************************************************* */

    public static void saveDbCollections(@Nullable Context context, @Nullable String tableName, @Nullable WallpapersHolder wallpapersHolder) {
        // Same replace-all as saveDb, but for a table the caller names, so each collection keeps
        // its own rows. tableName is passed to Inquiry as given. A null context, a null holder or
        // an empty list does nothing.
        if (context == null || wallpapersHolder == null || wallpapersHolder.length() == 0) return;
        Inquiry.newInstance(context, DATABASE_NAME)
                .databaseVersion(DATABASE_VERSION)
                .instanceName("save_walldb_instance3")
                .build();
        try {
            Inquiry.get("save_walldb_instance3")
                    .deleteFrom(tableName, Wallpaper.class)
                    .run();
            Inquiry.get("save_walldb_instance3")
                    .insertInto(tableName, Wallpaper.class)
                    .values(wallpapersHolder.wallpapers)
                    .run(new RunCallback<Long[]>() {
                        @Override
                        public void result(Long[] results) {
                            Inquiry.destroy("save_walldb_instance3");
                        }
                    });
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same flow as the callback getAll, but the table and the JSON URL come from the caller. The
     * request is tagged with the collection screen's class name, and the instance is named
     * save_walldb_instance4. Cache hits call back synchronously; web results arrive through the
     * response callback.
     */
    public static void getCollections(final Context context, final String tableName, final String jsonURL, boolean fromCache, final WallpapersCallback callback) {
        Inquiry.newInstance(context, DATABASE_NAME)
                .databaseVersion(DATABASE_VERSION)
                .instanceName("save_walldb_instance4")
                .build();
        try {
            if (fromCache) {
                Wallpaper[] wallpapers = Inquiry.get("save_walldb_instance4")
                        .selectFrom(tableName, Wallpaper.class)
                        .all();
                if (wallpapers != null && wallpapers.length > 0) {
                    Log.d("WallpaperUtils", String.format("Loaded %d wallpapers from cache.", wallpapers.length));
                    Inquiry.destroy("save_walldb_instance4");
                    callback.onRetrievedWallpapers(new WallpapersHolder(wallpapers), null, false);
                    return;
                }
            } else {
                Inquiry.get("save_walldb_instance4")
                        .deleteFrom(tableName, Wallpaper.class)
                        .run();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Retornar wallpapers desde la web

        Bridge.get(jsonURL)
                .tag(CollectionDetailsActivity.class.getName())
                .asClass(WallpapersHolder.class, new ResponseConvertCallback<WallpapersHolder>() {
                    // The same three outcomes as in getAll. A BridgeException with reason 1 sets
                    // the cancelled flag, and any other failure passes false.
                    @Override
                    public void onResponse(@NonNull Response response, @Nullable WallpapersHolder wallpapersHolder, @Nullable BridgeException e) {
                        if (e != null) {
                            Inquiry.destroy("save_walldb_instance4");
                            callback.onRetrievedWallpapers(null, e, e.reason() == 1);
                        } else if (wallpapersHolder == null) {
                            Inquiry.destroy("save_walldb_instance4");
                            callback.onRetrievedWallpapers(null, new Exception("No wallpapers returned."), false);
                        } else {
                            try {
                                // Same null-to-empty step as in getAll, run before the rows reach
                                // tableName and the callback.
                                for (final Wallpaper wallpaper : wallpapersHolder.wallpapers) {
                                    if (wallpaper.wallpaper_name == null) {
                                        wallpaper.wallpaper_name = "";
                                    }
                                    if (wallpaper.wallpaper_category == null) {
                                        wallpaper.wallpaper_category = "";
                                    }
                                    if (wallpaper.wallpaper_resolution == null) {
                                        wallpaper.wallpaper_resolution = "";
                                    }
                                    if (wallpaper.wallpaper_size == null) {
                                        wallpaper.wallpaper_size = "";
                                    }
                                    if (wallpaper.wallpaper_tags == null) {
                                        wallpaper.wallpaper_tags = "";
                                    }
                                    if (wallpaper.wallpaper_is_recent == null) {
                                        wallpaper.wallpaper_is_recent = "";
                                    }
                                    if (wallpaper.wallpaper_is_active == null) {
                                        wallpaper.wallpaper_is_active = "";
                                    }
                                    if (wallpaper.author_name == null) {
                                        wallpaper.author_name = "";
                                    }
                                    if (wallpaper.author_url_avatar == null) {
                                        wallpaper.author_url_avatar = "";
                                    }
                                    if (wallpaper.author_url_website == null) {
                                        wallpaper.author_url_website = "";
                                    }
                                    if (wallpaper.author_description == null) {
                                        wallpaper.author_description = "";
                                    }
                                    if (wallpaper.upload_date == null) {
                                        wallpaper.upload_date = "";
                                    }
                                }
                                Log.d("WallpaperUtils", String.format("Loaded %d wallpapers from web.", wallpapersHolder.length()));
                                // An insert failure is printed and the list is still delivered, so
                                // the caller gets data even when the cache write did not happen.
                                if (wallpapersHolder.length() > 0) {
                                    try {
                                        Inquiry.get("save_walldb_instance4")
                                                .insertInto(tableName, Wallpaper.class)
                                                .values(wallpapersHolder.wallpapers)
                                                .run();
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                }
                                callback.onRetrievedWallpapers(wallpapersHolder, null, false);
                            } catch (Throwable t) {
                                Log.d("WallpaperUtils", String.format("Failed to load wallpapers... %s", t.getMessage()));
                                if (t instanceof Exception) {
                                    callback.onRetrievedWallpapers(null, (Exception) t, false);
                                }
                            } finally {
                                Inquiry.destroy("save_walldb_instance4");
                            }
                        }
                    }
                });
    }

    /* Wallpaper Manager ************************************************************************ */

    private static String toFileNamePart(String value) {
        // Lower-cases with the default locale and turns spaces, slashes and backslashes into
        // hyphens, so the value can sit in a single file name. For example, "Blue Sky/Night"
        // becomes "blue-sky-night". A null value throws a NullPointerException.
        return value.toLowerCase()
                .replace(" ", "-")
                .replace("/", "-")
                .replace("\\", "-")
                .replace(File.separator, "-");
    }

    /**
     * Calls mkdirs first, so checking also creates the folder. The result is true only when the
     * folder is a directory and a file with this exact name is in it. Only the name is compared,
     * not the size or content.
     */
    private static boolean wallpaperExistInStorage(File saveFolderStorage, String nameFileWallpaper) {
        boolean statePath = true;
        // COMPROBAR SI HAY UN WALLPAPER IGUAL EN LA UBICACION PRINCIPAL
        saveFolderStorage.mkdirs();
        if (saveFolderStorage.exists() && saveFolderStorage.isDirectory()) {
            File fileTemp = new File(saveFolderStorage, nameFileWallpaper);
            if (!fileTemp.exists()) {
                statePath = false;
            }
        } else {
            statePath = false;
        }

        return statePath;
    }

    /**
     * Entry point for saving or using a wallpaper. It checks permission, refuses to start while
     * another download is pending, picks the target file and then either downloads it or hands an
     * existing file straight to finishOption. crop, apply, share and edit choose what happens with
     * the file. statesApply and fixed are passed through to SetWallpaperTask.
     */
    public static void download(final Activity context, final Wallpaper wallpaper, final boolean crop,
                                final boolean apply, @Nullable final boolean[] statesApply, final boolean fixed,
                                final boolean share, final boolean edit) {
        // Check permissions ================================================================== //
        mContextCache = context;
        // These static copies let the permission callback below repeat the call with the same
        // arguments. statesApply and fixed are not stored; the callbacks capture them as final
        // parameters instead.
        mWallpaperCache = wallpaper;
        mCropCache = crop;
        mApplyCache = apply;
        mShareCache = share;
        mEditCache = edit;

        try {
            // When permission is missing, the request is sent with code 69 and the method returns.
            // downloadPending has not been set yet at that point. If the user grants it, the
            // callback calls download again from the top.
            if (!Assent.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Solicitar el permiso de escritura en el almacenamiento
                Assent.requestPermissions(new AssentCallback() {
                    @Override
                    public void onPermissionResult(PermissionResultSet result) {
                        if (result.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            download(mContextCache, mWallpaperCache, mCropCache, mApplyCache, statesApply, fixed, mShareCache, mEditCache);
                        } else {
                            Utils.showToast(context, R.string.write_storage_permission_denied, R.color.error);
                        }

                    }
                }, 69, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            try {
                Assent.setActivity(context, context);
                if (!Assent.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Solicitar el permiso de escritura en el almacenamiento
                    Assent.requestPermissions(new AssentCallback() {
                        @Override
                        public void onPermissionResult(PermissionResultSet result) {
                            if (result.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                download(mContextCache, mWallpaperCache, mCropCache, mApplyCache, statesApply, fixed, mShareCache, mEditCache);
                            } else {
                                Utils.showToast(context, R.string.write_storage_permission_denied, R.color.error);
                            }

                        }
                    }, 69, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    return;
                }
            } catch (IllegalStateException e1) {
                e1.printStackTrace();
                return;
            }
        }
        // ==================================================================================== //

        if (downloadPending) {
            Utils.showToast(context, R.string.error_download_pending, R.color.accent_dark);
            return;
        }
        // Set before any dialog or request exists, so every handler below that ends or cancels the
        // download can clear it.
        downloadPending = true;
        // Checks the source URL's suffix without regard to case. For example, ".../Sea.PNG" gives
        // png, while ".jpeg", ".webp" or "pic.png?x=1" all give jpg.
        final String extension = wallpaper.wallpaper_url_source.toLowerCase(Locale.getDefault()).endsWith(".png") ? "png" : "jpg";
        // The action cases (crop, apply, share, edit) save into a cache folder, the internal cache
        // from Android N on and the external cache before it. A plain download goes to the
        // app-named folder on external storage.
        File saveFolder;
        if (crop || apply || share || edit) {
            // Si es cortar guardar en cache manager
            saveFolder = new File(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context.getCacheDir() + Constants.INSWALL_FOLDER_CACHE : context.getExternalCacheDir() + Constants.INSWALL_FOLDER_CACHE);
        } else {
            saveFolder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + Constants.INSWALL_FOLDER_WALLPAPER);
        }
        // For example, a wallpaper named "Blue Sky" with id "A1" and a jpg source gives
        // "blue-sky-a1.jpg". The same wallpaper therefore always maps to the same file name, which
        // the existence check below relies on.
        final String name = String.format("%s-%s.%s",
                toFileNamePart(wallpaper.wallpaper_name),
                toFileNamePart(wallpaper.wallpaper_id),
                extension);

        // Si hay una carpeta o archivo igual en la memoria interna avisar que ya existe y
        // utilizar esa ruta para abrirla o aplicarla.

        saveFolder.mkdirs();
        // This is the same public folder a plain download uses. Checking it also creates it
        // through mkdirs, even for the action cases.
        File saveFolderStorageTemp = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name) + Constants.INSWALL_FOLDER_WALLPAPER);
        // A copy already kept in the public folder is reused for every action. So mFileCache can
        // point there even for crop, apply, share or edit, and nothing is downloaded;
        // resetOptionCache(true) keeps that copy.
        if (wallpaperExistInStorage(saveFolderStorageTemp, name)) {
            mFileCache = new File(saveFolderStorageTemp, name);
        } else {
            mFileCache = new File(saveFolder, name);
        }

        // NOTIFICATION PROGRESS
        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted only from the progress callback. When the file is already on disk, this
        // notification is never shown.
        final NotificationCompat.Builder notificacion = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setWhen(System.currentTimeMillis())
                .setColor(context.getResources().getColor(R.color.accent_1_dark))
                .setPriority(android.app.Notification.PRIORITY_MAX);

        // CANCEL BUTTON
        Intent intent = new Intent(context, HomeActivity.class);
        // Add the Extras
        Bundle extras = new Bundle();
        extras.putBoolean(Constants.EXTRA_CANCEL_DOWNLOAD, true);
        intent.putExtras(extras);
        // The Cancel action opens HomeActivity with EXTRA_CANCEL_DOWNLOAD set to true.
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent made with request code 0 for this
        // intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Action action =
                new NotificationCompat.Action.Builder(R.drawable.ic_action_close,
                        context.getString(R.string.cancel), pendingIntent).build();
        notificacion.addAction(action);

        // Snackbar message
        mSnackBarMessage = new SnackBarMessage(context);

        // Only a missing file starts a request. An existing public copy, or a temporary copy that
        // was not deleted, goes to the else branch and reaches finishOption with existFile true.
        if (!mFileCache.exists()) {
            // With setCancelable(false) and no closing on outside touch, the back key and taps
            // outside do not close the dialog; its two buttons do.
            final ProgressDialog dialog = new ProgressDialog(context);
            if (crop || apply || share || edit) {
                dialog.setMessage(context.getResources().getString(R.string.wait_a_moment));
            } else {
                dialog.setMessage(context.getResources().getString(R.string.downloading_x, wallpaper.wallpaper_name));
            }
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setIndeterminate(false);
            dialog.setProgress(0);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (mContextCache != null && !mContextCache.isFinishing()) {
                        Utils.showToast(context, R.string.download_cancelled, R.color.error);
                    }
                    Bridge.cancelAll().tag(WallpaperUtils.class.getName()).commit();
                    mSnackBarMessage.visibility(false);
                    downloadPending = false;
                }
            });
            // The In-background button only closes the dialog and shows the snackbar. The request
            // keeps running, and the notification keeps showing progress.
            dialog.setButton(ProgressDialog.BUTTON_POSITIVE, context.getResources().getString(R.string.in_background), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mSnackBarMessage.visibility(true);
                }
            });
            // Cancels every Bridge request tagged with this class's name, which is the file
            // request below. It also hides the snackbar and clears downloadPending. The toast
            // appears only while the activity is not finishing.
            dialog.setButton(ProgressDialog.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (mContextCache != null && !mContextCache.isFinishing()) {
                        Utils.showToast(context, R.string.download_cancelled, R.color.error);
                    }
                    Bridge.cancelAll().tag(WallpaperUtils.class.getName()).commit();
                    mSnackBarMessage.visibility(false);
                    downloadPending = false;
                }
            });
            // NEED THIS TO SET THE BUTTON TEXT COLOR
            dialog.getContext().setTheme(R.style.MyAppProgressDialogDark);
            dialog.show();
            // NEED THIS TO SET THE BUTTON TEXT COLOR
            Button nbutton = dialog.getButton(ProgressDialog.BUTTON_NEGATIVE);
            Button pbutton = dialog.getButton(ProgressDialog.BUTTON_POSITIVE);
            // The dialog's buttons exist only once show() has built it, so their colors are set
            // after that call. Up to KitKat the button background is painted as well as the text.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                nbutton.setBackgroundColor(context.getResources().getColor(R.color.primary_1_dark));
                nbutton.setTextColor(context.getResources().getColor(R.color.secondary_text_selector_dark));
                pbutton.setBackgroundColor(context.getResources().getColor(R.color.primary_1_dark));
                pbutton.setTextColor(context.getResources().getColor(R.color.accent_1_dark));
            } else {
                nbutton.setTextColor(context.getResources().getColor(R.color.secondary_text_selector_dark));
                pbutton.setTextColor(context.getResources().getColor(R.color.accent_1_dark));
            }

            // Snackbar Cancel does the same as the dialog's Cancel button, but shows the toast
            // without checking whether the activity is finishing.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bridge.cancelAll().tag(WallpaperUtils.class.getName()).commit();
                    mSnackBarMessage.visibility(false);
                    Utils.showToast(context, R.string.download_cancelled, R.color.error);
                    downloadPending = false;
                }
            };
            // Action cases show the cache-download text; a plain download shows the same
            // downloading text as the dialog.
            if (crop || apply || share || edit) {
                mSnackBarMessage.build(context.getResources().getColor(R.color.successful),
                        context.getResources().getString(R.string.downloading_x_cache, wallpaper.wallpaper_name),
                        context.getResources().getString(R.string.cancel),
                        onClickListener);
            } else {
                mSnackBarMessage.build(context.getResources().getColor(R.color.successful),
                        context.getResources().getString(R.string.downloading_x, wallpaper.wallpaper_name),
                        context.getResources().getString(R.string.cancel),
                        onClickListener);
            }

            // The request is tagged with this class's name, and the cancel handlers above stop it
            // by that same tag.
            Bridge.get(wallpaper.wallpaper_url_source)
                    .tag(WallpaperUtils.class.getName())
                    .request(new Callback() {
                        @Override
                        public void response(Request request, Response response, BridgeException e) {
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mSnackBarMessage.visibility(false);
                                }
                            };
                            // On failure, the dialog and the progress notification go away. For
                            // reason 1, nothing more is done, because the cancel handler that
                            // caused it has already hidden the snackbar and cleared
                            // downloadPending. Any other reason shows an error snackbar and clears
                            // the flag here.
                            if (e != null) {
                                if (dialog.isShowing()) dialog.dismiss();
                                mNotificationManager.cancel(NOTIFI_ID_DOWNLOADING);
                                if (e.reason() != 1) {
                                    mSnackBarMessage.build(context.getResources().getColor(R.color.error),
                                            context.getResources().getString(R.string.bridge_exception_reason_failed),
                                            context.getResources().getString(R.string.accept),
                                            onClickListener);
                                    mSnackBarMessage.visibility(true);
                                    downloadPending = false;
                                }
                            } else {
                                try {
                                    // Writes the response body to mFileCache, then passes the
                                    // static activity copy and existFile false to finishOption.
                                    // For a plain download this opens the success screen rather
                                    // than showing the already-exists toast.
                                    response.asFile(mFileCache);
                                    finishOption(mContextCache, false, crop, apply, statesApply, fixed, share, edit, dialog, notificacion, mNotificationManager);
                                    downloadPending = false;
                                } catch (BridgeException e1) {
                                    dialog.dismiss();
                                    mNotificationManager.cancel(NOTIFI_ID_DOWNLOADING);
                                    mSnackBarMessage.build(context.getResources().getColor(R.color.error),
                                            context.getResources().getString(R.string.bridge_exception_reason_failed),
                                            context.getResources().getString(R.string.accept),
                                            onClickListener);
                                    mSnackBarMessage.visibility(true);
                                    downloadPending = false;
                                }
                            }
                        }

                        @Override
                        public void progress(Request request, int current, int total, int percent) {
                            super.progress(request, current, total, percent);

                            DecimalFormat df = new DecimalFormat("###.##");

                            try {
                                float size = Float.parseFloat(df.format(total / 1024));
                                float progres = Float.parseFloat(df.format(current / 1024));
                                float faltant = Float.parseFloat(df.format((total - current) / 1024));

                                String typeSize = (size >= 1024) ? df.format(size / 1024) + " MB" : df.format(size) + " KB";
                                String typeProgres = (progres >= 1024) ? df.format(progres / 1024) + " MB" : df.format(progres) + " KB";
                                String typeFaltant = (faltant >= 1024) ? df.format(faltant / 1024) + " MB" : df.format(faltant) + " KB";

                                // NOTIFICATION PROGRESS
                                dialog.setProgress(percent);
                                // Ongoing keeps the user from swiping the notification away while
                                // bytes arrive. Its bar uses raw byte counts, while the dialog
                                // uses the percentage.
                                notificacion.setOngoing(true);
                                notificacion.setProgress(total, current, false);
                                notificacion.setContentTitle(context.getResources().getString(R.string.downloading_x, wallpaper.wallpaper_name)).setNumber(percent);
                                notificacion.setContentText("Size: " + typeSize + " / " + typeFaltant);

                                mNotificationManager.notify(NOTIFI_ID_DOWNLOADING, notificacion.build());
                            } catch (Exception e) {
                                dialog.setProgress(percent);
                                notificacion.setOngoing(true);
                                notificacion.setProgress(total, current, false);
                                notificacion.setContentTitle(context.getResources().getString(R.string.downloading_x, wallpaper.wallpaper_name)).setNumber(percent);

                                mNotificationManager.notify(NOTIFI_ID_DOWNLOADING, notificacion.build());
                            }
                        }
                    });
        } else {
            // No dialog exists on this path, and the builder was never posted. finishOption's
            // cancelAll still runs, and the flag is cleared right after it.
            finishOption(context, true, crop, apply, statesApply, fixed, share, edit, null, notificacion, mNotificationManager);
            downloadPending = false;
        }
    }

    /**
     * Acts on mFileCache by priority: share, then edit, then crop, then apply, otherwise a plain
     * download, so only one action runs even when several flags are set. Every branch hides the
     * snackbar, dismisses the dialog when one was given and cancels all of the app's
     * notifications. Only the plain branch calls resetOptionCache; the others leave the static
     * state as it is.
     */
    private static void finishOption(Activity context, boolean existFile, boolean crop, boolean apply, @Nullable boolean[] statesApply, boolean fixed, boolean share, boolean edit, @Nullable ProgressDialog dialog, @Nullable NotificationCompat.Builder notificacion, @Nullable NotificationManager mNotificationManager) {

        if (!crop && !apply && !share && !edit) {
            try {
                // Registers a plain download with the media scanner so gallery apps list it; the
                // temporary copies for crop, apply, share and edit are left out. The result is
                // only logged.
                MediaScannerConnection.scanFile(context, new String[]{mFileCache.getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.i("WallpaperScan", "Scanned " + path + ":");
                                Log.i("WallpaperScan", "-> uri = " + uri);
                            }
                        });
            } catch (NullPointerException e) {
                Log.e("finishOption", e.getMessage());
            }
        }
        if (share) {
            mSnackBarMessage.visibility(false);
            if (dialog != null) dialog.dismiss();
            if (notificacion != null && mNotificationManager != null) mNotificationManager.cancelAll();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The shared text is the share message plus a store address built from this app's
            // package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_wallpaper_message)
                    + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
            // From Android N, the file is shared as a FileProvider content URI whose authority
            // must match the provider this app declares. Before N, a plain file URI is used. The
            // result returns to the activity under REQUEST_CODE_SHAREWALLPAPER.
            shareIntent.putExtra(Intent.EXTRA_STREAM, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(context, "com.ixmedex.revolutionwalls.fileProvider", mFileCache) : Uri.fromFile(mFileCache));
            shareIntent.setType("image/*");
            ActivityCompat.startActivityForResult(context, Intent.createChooser(shareIntent, context.getString(R.string.share_wallpaper_with)), Constants.REQUEST_CODE_SHAREWALLPAPER, null);
        } else if (edit) {
            mSnackBarMessage.visibility(false);
            if (dialog != null) dialog.dismiss();
            if (notificacion != null && mNotificationManager != null) mNotificationManager.cancelAll();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.ixmedex.revolutionwalls.fileProvider", mFileCache);
            } else {
                uri = Uri.fromFile(mFileCache);
            }
            if (uri != null) {
                // Opens an editor chooser with read permission on the URI. The extra carries the
                // file name so the result can be matched to this wallpaper.
                Intent intent = new Intent(Intent.ACTION_EDIT).setDataAndType(uri, "image/*").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Add the name of the wallpaper to the editor
                intent.putExtra(Constants.EXTRA_EDITOR_NAME_WALLPAPER, mFileCache.getName());
                context.startActivityForResult(Intent.createChooser(intent, context.getString(R.string.open_editor_using)), Constants.REQUEST_CODE_EDITWALLPAPER);
            }
        } else if (crop) {
            mSnackBarMessage.visibility(false);
            if (dialog != null) dialog.dismiss();
            if (notificacion != null && mNotificationManager != null) mNotificationManager.cancelAll();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.ixmedex.revolutionwalls.fileProvider", mFileCache);
            } else {
                uri = Uri.fromFile(mFileCache);
            }
            if (uri != null) {
                // ACTION_ATTACH_DATA with an image type opens the system chooser of apps that can
                // take the image, such as set-as-wallpaper apps. The result comes back under
                // REQUEST_CODE_CROPANDSETWALLPAPER.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(uri, "image/*").putExtra("mimeType", "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivityForResult(Intent.createChooser(intent, context.getResources().getString(R.string.set_wallpaper_using)), Constants.REQUEST_CODE_CROPANDSETWALLPAPER);
            }
        } else if (apply) {
            mSnackBarMessage.visibility(false);
            if (dialog != null) dialog.dismiss();
            if (notificacion != null && mNotificationManager != null) mNotificationManager.cancelAll();
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, "com.ixmedex.revolutionwalls.fileProvider", mFileCache);
            } else {
                uri = Uri.fromFile(mFileCache);
            }
            if (uri != null) {
                // Applying happens inside SetWallpaperTask, which gets the URI together with
                // statesApply and fixed as passed to download.
                new SetWallpaperTask(context, uri, statesApply, fixed).execute();
            } else {
                Utils.showToast(context, R.string.error_apply_wallpaper, R.color.error);
            }
            WallpaperManager wm = WallpaperManager.getInstance(context);
            DisplayMetrics dm = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            int width = dm.widthPixels;
        } else {
            mSnackBarMessage.visibility(false);
            if (dialog != null) dialog.dismiss();
            if (notificacion != null && mNotificationManager != null) mNotificationManager.cancelAll();
            // existFile true means the copy was already on disk, so the user only gets a toast. A
            // fresh download opens the success screen instead.
            if (existFile) {
                Utils.showToast(context, R.string.download_existFile, R.color.successful);
            } else {
                openSuccessWithAds(context, mFileCache);
            }
            // false keeps the saved file and clears only the flags and references.
            resetOptionCache(false);
        }
    }

    /**
     * Opens SuccessWallpaperActivity with the file as image data and title, description and
     * absolute-path extras. From Lollipop on, an exception from ActivityCompat.startActivity is
     * retried with a plain startActivity; below Lollipop there is no retry.
     */
    private static void openSuccessWithAds(Activity context, File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.ixmedex.revolutionwalls.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        if (uri != null) {
            Intent intent = new Intent(context, SuccessWallpaperActivity.class).setDataAndType(uri, "image/*").setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Add the Extras
            Bundle extras = new Bundle();
            extras.putString(Constants.EXTRA_SUCCESS_TITLE, context.getResources().getString(R.string.success));
            extras.putString(Constants.EXTRA_SUCCESS_DESCRIPTION, context.getString(R.string.success_downloaded_description));
            extras.putString(Constants.EXTRA_SUCCESS_PATH, file.getAbsolutePath());
            intent.putExtras(extras);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    ActivityCompat.startActivity(context, intent, null);
                } catch (Exception e) {
                    context.startActivity(intent);
                }
            } else {
                ActivityCompat.startActivity(context, intent, null);
            }
        }
    }

    /**
     * Returns a square whose side is the shorter edge, cut from the centre. For example, a
     * 1080x1920 bitmap gives the middle 1080x1080 region.
     */
    public static Bitmap cropCenter(Bitmap bitmap) {
        int dimension = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return ThumbnailUtils.extractThumbnail(bitmap, dimension, dimension);
    }

    /**
     * Clears the state kept by download. With deleteFile, a temporary copy in
     * wallpaper_manager_disk_cache is removed, and its folder too once empty; a file in the public
     * folder is kept. mFileCache itself stays set.
     */
    public static void resetOptionCache(boolean deleteFile) {
        downloadPending = false;
        mContextCache = null;
        mWallpaperCache = null;
        mApplyCache = false;
        mCropCache = false;
        mShareCache = false;
        mEditCache = false;
        // Only a file whose parent path ends with the cache folder constant is deleted, so a
        // reused public copy survives even with deleteFile true.
        if (deleteFile && mFileCache != null && mFileCache.getParent().endsWith(Constants.INSWALL_FOLDER_CACHE)) {
            mFileCache.delete();
            // Remove the folder once it is left empty
            File[] contentFile = mFileCache.getParentFile().listFiles();
            if (contentFile != null && contentFile.length == 0) {
                mFileCache.getParentFile().delete();
            }
        }
    }

    /* NOTIFICATIONS *****************************************************************************/

    public static void notificacionPushShowImageDownloaded(Activity context, NotificationManager mNotificationManager, String title, String msg, Bitmap bitmapIcon, Bitmap bitmapImage) {
        // Builds the finished notification around mFileCache, so it must follow a download call
        // that set that field. The notification is posted under id 3 and is removed when tapped.
        // title, msg and both bitmaps come from the caller as they are.
        Intent applyIntent, showIntent, shareIntent;
        PendingIntent showPendingIntent, sharePendingIntent, applyPendingIntent;
        Uri finalUrl;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            finalUrl = FileProvider.getUriForFile(context, "com.ixmedex.revolutionwalls.fileProvider", mFileCache);
        } else {
            finalUrl = Uri.fromFile(mFileCache);
        }
        showIntent = openIntent(context, finalUrl);
        shareIntent = shareIntent(context, finalUrl);
        applyIntent = applyIntent(context);
        // Each PendingIntent is marked FLAG_ONE_SHOT, so each can fire only once.
        showPendingIntent = PendingIntent.getActivity(context, 0, showIntent, PendingIntent.FLAG_ONE_SHOT);
        sharePendingIntent = PendingIntent.getActivity(context, 0, Intent.createChooser(shareIntent, context.getString(R.string.share_wallpaper_with)), PendingIntent.FLAG_ONE_SHOT);
        applyPendingIntent = PendingIntent.getActivity(context, 0, applyIntent, PendingIntent.FLAG_ONE_SHOT);
        // From KitKat on, the compat builder adds the accent color, maximum priority and Show and
        // Share actions. Below KitKat, the platform builder shows the same big picture with no
        // actions. In both cases, tapping the notification body opens the image.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final NotificationCompat.Builder notificacion = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_inswall_static)
                    .setLargeIcon(bitmapIcon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setColor(context.getResources().getColor(R.color.accent_1_dark))
                    .setAutoCancel(true)
                    .setPriority(android.app.Notification.PRIORITY_MAX)
                    .setDefaults(Notification.DEFAULT_SOUND | android.app.Notification.DEFAULT_LIGHTS);

            // The expanded view shows bitmapImage, while bitmapIcon stays the large icon of the
            // collapsed view.
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(title);
            style.bigPicture(bitmapImage);
            style.setSummaryText("Downloaded from Inswall");

            notificacion.setStyle(style);
            notificacion.addAction(R.drawable.ic_action_download, "Show", showPendingIntent);
            notificacion.addAction(R.drawable.ic_action_share, "Share", sharePendingIntent);

            notificacion.setContentIntent(showPendingIntent);
            mNotificationManager.notify(NOTIFI_ID_DOWNLOADED, notificacion.build());
        } else {
            // NOTIFICATION
            final Notification.Builder notificacion = new Notification.Builder(context)
                    .setSmallIcon(R.drawable.ic_inswall_static)
                    .setLargeIcon(bitmapIcon)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            Notification.BigPictureStyle style = new Notification.BigPictureStyle();
            style.setBigContentTitle(title);
            style.bigPicture(bitmapImage);
            style.setSummaryText("Downloaded from Inswall");

            notificacion.setStyle(style);
            notificacion.setContentIntent(showPendingIntent);
            mNotificationManager.notify(NOTIFI_ID_DOWNLOADED, notificacion.build());
        }
    }

    public static Intent openIntent(Activity context, Uri url) {
        Intent showIntent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        showIntent.setDataAndType(url, "image/*");
        showIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return showIntent;
    }

    /**
     * Builds a send intent for the given image with the share message. The caller wraps it in a
     * chooser. Unlike the share branch of finishOption, it adds no store address.
     */
    public static Intent shareIntent(Activity context, Uri url) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_wallpaper_message));
        shareIntent.putExtra(Intent.EXTRA_STREAM, url);
        shareIntent.setType("image/*");
        return shareIntent;
    }

    /**
     * Opens HomeActivity with EXTRA_APPLY_DOWNLOADED set to true and carries no file reference.
     */
    public static Intent applyIntent(Activity context) {
        Intent applyIntent = new Intent(context, HomeActivity.class);
        // Add the Extras
        Bundle extras = new Bundle();
        extras.putBoolean(Constants.EXTRA_APPLY_DOWNLOADED, true);
        applyIntent.putExtras(extras);
        return applyIntent;
    }
}
